/*
 * Binds a list of ProjectBean entries to list rows. Each row is inflated from one layout, and its
 * views are cached in a ViewHolder stored as the row's tag. For each row, getView picks a status
 * label and color from the project's status code, fills in name, type, rate, period and amount,
 * and sets a seek bar from the funded share of the amount. A status-0 row with a countdown passes
 * the remaining milliseconds to updateTextView. That method formats the time, or posts message 1
 * to the handler given at construction once the time has run out. The app theme flag is read at
 * bind time and can override the status color and bar drawables after they are set.
 */
package com.lorretro.qdw.projectlist.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.projectlist.bean.ProjectBean;
import com.lorretro.qdw.utils.CalculateUtil;
import com.lorretro.qdw.utils.DecimalUtil;
import com.lorretro.qdw.utils.LogUtil;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.utils.TimeUtil;
import com.lorretro.qdw.utils.UIutils;
import com.lorretro.qdw.view.BigAndSmallTextView;
import com.lorretro.qdw.view.MySeekBar;

import java.util.Date;
import java.util.List;

/**
 * Keeps the list and handler by reference, so changes to the list show only after the owning list
 * view is told the data changed.
 */
public class ProjectFrgAdapater extends BaseAdapter{

    private List<ProjectBean> projects;
    /**
     * Receives an empty message with what 1 from updateTextView whenever a bound row's countdown
     * is zero or less. It is used only on that path.
     */
    private Handler handler_timeCurrent;
    private Context context;
    public ProjectFrgAdapater( Context context,List<ProjectBean> projects, Handler handler_timeCurrent){
        this.projects=projects;
        this.handler_timeCurrent=handler_timeCurrent;
        this.context=context;
    }



    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are never reached for it.
        return projects==null?0:projects.size();
    }

    @Override
    public Object getItem(int position) {
        return projects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
          final ProjectBean project = (ProjectBean)getItem(position);
          final ViewHolder viewHolder;
          // Inflates only when there is no recycled row. A recycled row keeps every setting made
          // for its previous project, which is why each status branch below sets both text and
          // color.
          if(convertView == null){
               convertView= LayoutInflater.from(context).inflate(R.layout.adapter_item_project_list,null);
               viewHolder = new ViewHolder();
               viewHolder.projectList_proName=(TextView)convertView.findViewById(R.id.projectList_proName);//标题
               viewHolder.projectList_proType=(TextView)convertView.findViewById(R.id.projectList_proType);
               viewHolder.projectList_incomRate=(BigAndSmallTextView)convertView.findViewById(R.id.projectList_incomRate);
               viewHolder.projectList_account=(BigAndSmallTextView)convertView.findViewById(R.id.projectList_account);
               viewHolder.projectList_days=(BigAndSmallTextView)convertView.findViewById(R.id.projectList_days);
               viewHolder.projectList_statusLeft=(TextView)convertView.findViewById(R.id.projectList_statusLeft);
               viewHolder.projectList_investState = (TextView)convertView.findViewById(R.id.projectList_investState);
               viewHolder.projectList_image_new = (ImageView)convertView.findViewById(R.id.projectList_image_new);
               viewHolder.projectList_roundProgressBar = (MySeekBar)convertView.findViewById(R.id.projectList_roundProgressBar);
               convertView.setTag(viewHolder);
          }else{
               viewHolder=(ViewHolder) convertView.getTag();
          }
            // Reset first, because the status-0 branch hides this view and the row may be reused
            // for a project with another status.
            viewHolder.projectList_statusLeft.setVisibility(View.VISIBLE);
            // Status codes 2, 1, 0, 3 and 4 each have their own branch. Any other value falls to
            // the last branch, which shows the same label as a status-0 row without a countdown,
            // but in blue.
            if(project.getStatus()==2){
                    viewHolder.projectList_investState.setTextColor(ContextCompat.getColor(context, R.color.c_textcolorGray));
                     viewHolder.projectList_investState.setText("正在回款");
           }else if(project.getStatus()==1){
                  // Treated as fully raised when account and account_yes compare equal. Otherwise
                  // the label's color follows the theme flag: red when set, orange when not.
                  if(DecimalUtil.compareTo(project.getAccount(),project.getAccount_yes())==0){//已经完成
                      viewHolder.projectList_investState.setText("募集完成");
                      viewHolder.projectList_investState.setTextColor(ContextCompat.getColor(context, R.color.c_orange));
                  }else{
                      viewHolder.projectList_investState.setText("正在出借");
                      viewHolder.projectList_investState.setTextColor(BaseApplication.getInstance().getMyTheme().isAndroid_theme()?ContextCompat.getColor(context, R.color.c_red):ContextCompat.getColor(context, R.color.c_orange));
                  }
           }else if(project.getStatus()==0){
                 viewHolder.projectList_statusLeft.setVisibility(View.GONE);
                 if(project.getCountdown()!=null){
                    // The countdown is converted to a formatted time string and parsed back into a
                    // Date. Its distance from now in milliseconds goes to updateTextView, and a
                    // negative value means the start time has passed.
                    String countdown_date = TimeUtil.GMTToTime(project.getCountdown(),TimeUtil.DATE_FORMAT_YMDHMS);
                    Date countDown = TimeUtil.str2Date(countdown_date,TimeUtil.DATE_FORMAT_YMDHMS);
                    Date nowDate = new Date();
                    long times_remain = countDown.getTime()-nowDate.getTime();
                    updateTextView(times_remain,viewHolder);
                 }else {
                     viewHolder.projectList_investState.setText("即将上线");
                     viewHolder.projectList_investState.setTextColor(ContextCompat.getColor(context, R.color.c_orange));
                 }
           }else if(project.getStatus()==3){
                viewHolder.projectList_investState.setText("完成还款");
                viewHolder.projectList_investState.setTextColor(ContextCompat.getColor(context, R.color.c_textcolorGray));
           }else if(project.getStatus()==4){
                  viewHolder.projectList_investState.setText("流        标");
                  viewHolder.projectList_investState.setTextColor(ContextCompat.getColor(context, R.color.c_textcolorGray));
           }else {
               viewHolder.projectList_investState.setText("即将上线");
               viewHolder.projectList_investState.setTextColor(ContextCompat.getColor(context, R.color.c_2389FB));
            }
            UIutils.setProjectType(viewHolder.projectList_proType, project.getBorrow_flag());
            viewHolder.projectList_proName.setText(project.getName());
            viewHolder.projectList_incomRate.setTextYesSuffixAddColor(CalculateUtil.getAprFormatAdd(project.getApr()));
            viewHolder.projectList_days.setTextNoSuffix(project.getPeriod(), "天");
            viewHolder.projectList_account.setTextNoSuffix( CalculateUtil.moneyToTentousand(project.getAccount()),"万");
            // The bar position is built from DecimalUtil.div of account_yes by account, then mul
            // by 100, then roundToInt. The result is parsed with Integer.parseInt, so it must be a
            // plain integer string.
            String  scales = DecimalUtil.div(project.getAccount_yes(),project.getAccount());
            String  value_percent = DecimalUtil.mul(scales,"100");
            final String progress = DecimalUtil.roundToInt(value_percent);
            viewHolder.projectList_roundProgressBar.setProgress(Integer.parseInt(progress));
            // Shows account minus account_yes (via DecimalUtil.sub), formatted by
            // StringUtil.formatTo. For status 0 this view was hidden above.
            viewHolder.projectList_statusLeft.setText("可投余额 " + StringUtil.formatTo( DecimalUtil.sub(project.getAccount(),project.getAccount_yes())) + " 元");
            // Statuses 1 and 0 get the colored thumb and track. Every other status gets the grey
            // pair.
            if(project.getStatus()==1||project.getStatus()==0){
                viewHolder.projectList_roundProgressBar.setTop(2);
                viewHolder.projectList_roundProgressBar.setThumb(ContextCompat.getDrawable(context, R.drawable.seekbar_thumb));
                viewHolder.projectList_roundProgressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.seekbar_color));
                viewHolder.projectList_roundProgressBar.setThumbOffset(3);
            }else{
                viewHolder.projectList_roundProgressBar.setTop(2);
                viewHolder.projectList_roundProgressBar.setThumb(ContextCompat.getDrawable(context, R.drawable.seekbar_grey_thumb));
                viewHolder.projectList_roundProgressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.seekbar_grey_color));
                viewHolder.projectList_roundProgressBar.setThumbOffset(3);
            }
            // Runs last, so when the theme flag is set it overrides the status color and the bar
            // drawables chosen above for every status, including the grey ones, and shows the
            // extra image.
            if(BaseApplication.getInstance().getMyTheme().isAndroid_theme()){
                   viewHolder.projectList_image_new.setVisibility(View.VISIBLE);
                   viewHolder.projectList_investState.setTextColor(ContextCompat.getColor(context, R.color.c_red));
                   viewHolder.projectList_roundProgressBar.setTop(2);
                   viewHolder.projectList_roundProgressBar.setThumb(ContextCompat.getDrawable(context, R.drawable.seekbar_thumb_new));
                   viewHolder.projectList_roundProgressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.seekbar_color_new));
                   viewHolder.projectList_roundProgressBar.setThumbOffset(3);
            }
      return convertView;
    }

    /**
     * Writes a remaining time, in milliseconds, into the holder's status view. Zero or less
     * switches to the lending label and sends message 1 to the handler each time such a row is
     * bound. Otherwise whole seconds are split into two-digit fields, with hours not wrapped at
     * 24: 3725000 ms gives 3725 s, then 5 s, 62 % 60 = 2 min and 1 h, shown as 01 : 02 : 05.
     */
    public void updateTextView(long times_remain,ViewHolder hoder){
         LogUtil.d("22", "倒计时" + times_remain);
         if(times_remain<=0){
             hoder.projectList_investState.setText("正在出借");
             hoder.projectList_investState.setTextColor(ContextCompat.getColor(context, R.color.c_orange));
             handler_timeCurrent.sendEmptyMessage(1);
         }else{
             long times_seconds = times_remain/1000;
             long second = times_seconds%60;
             String str_second = second<10?"0"+second:""+second;
             long minute = times_seconds/60%60;
             String str_minute = minute<10?"0"+minute:""+minute;
             long hour = times_seconds/60/60;
             String str_hour = hour<10?"0"+hour:""+hour;
             hoder.projectList_investState.setText("倒计时：" + str_hour + " : " + str_minute + " : " + str_second);
             hoder.projectList_investState.setTextColor(ContextCompat.getColor(context, R.color.c_orange));
         }
    }
    /**
     * Caches one row's views so that recycled rows skip findViewById. One instance is set as each
     * inflated row's tag.
     */
    public class ViewHolder{
        private TextView projectList_proName;//标题
        private TextView projectList_proType;//体验标的类型标注
        private BigAndSmallTextView projectList_incomRate;//年化率
        private BigAndSmallTextView projectList_account;//总共多少钱的
        private BigAndSmallTextView projectList_days;
        private TextView projectList_statusLeft;
        private TextView projectList_investState;
        private ImageView projectList_image_new;
        private MySeekBar projectList_roundProgressBar;

    }

}
