/*
 * Renders one table, either a repayment plan or a project's lending records, chosen by the
 * intentType extra. Each row is a Map from column keys to display strings; the first row added is
 * a header, followed by one row per bean from the INTENT_DATA extra. Keys key1, key2, key3, key5
 * and key6 carry cell text, while key4 tells ProjectRecordAdapter whether the row is highlighted.
 */
package com.lorretro.qdw.projectlist;

import android.widget.ListView;

import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.projectlist.adapter.ProjectRecordAdapter;
import com.lorretro.qdw.projectlist.bean.RepayBean;
import com.lorretro.qdw.projectlist.bean.TenderBean;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectRecordActivity extends BaseActivity {
    /**
     * Extra key whose value must equal INTENT_TTYPE_RECORD or INTENT_TTYPE_BACKMONEY to select a
     * table.
     */
    public static String INTENT_TTYPE ="intentType";
    public static String INTENT_DATA ="intentData";
    public static String INTENT_DATA1 ="intentData1";
    public static String INTENT_TTYPE_RECORD="intentTypeRecord";
    public static String INTENT_TTYPE_BACKMONEY="intentTypeBackMoney";
    private ListView projectrecord_listview;
    @Override
    protected int setContentView() {
        return R.layout.activity_projectrecord;
    }

    @Override
    protected void initView() {
        projectrecord_listview=(ListView)findViewById(R.id.projectrecord_listview);
    }

    @Override
    protected void initDate() {
        String intentType=getIntent().getStringExtra(INTENT_TTYPE);
        // Shared by both modes and handed to the adapter at the end, even when no mode matched.
        List<Map<String,String>>rows=new ArrayList<Map<String,String>>();
        if(intentType.equals(INTENT_TTYPE_BACKMONEY)){
            baseActionbar.setTitle1("回款计划");
            Map<String,String> map=new HashMap<>();
            map.put("key1","回款时间");
            map.put("key2","应还本息");
            // The repayment header uses key5 for its status column and the lending header uses
            // key6 for its sequence column; neither header sets key4.
            map.put("key5","状态");
            map.put("key3","回款批次");
            rows.add(map);

            // The same INTENT_DATA key holds RepayBean items in this mode and TenderBean items in
            // the lending mode.
            List<RepayBean>list= (List<RepayBean>) getIntent().getSerializableExtra(INTENT_DATA);
            if(list!=null){
                for(RepayBean item:list){
                    Map<String,String> map1=new HashMap<>();
                    map1.put("key1",item.getRepay_time());
                    map1.put("key2","￥"+item.getRepay_account());
                    map1.put("key3",item.getRepay_period());
                    // key4 "0" means normal text colour; only lending rows can be set to "1".
                    map1.put("key4","0");//正常字体颜色
                    // Status "0" means still being repaid; any other value, including null, is
                    // shown as repaid.
                    if(item.getRepay_status()!=null&&item.getRepay_status().equals("0")){
                        map1.put("key5","回款中");
                    }else{
                        map1.put("key5","已回款");
                    }
                    rows.add(map1);
                }
            }
        }
        // The two mode checks are independent. Any other type value leaves rows empty and the
        // title unset.
        if(intentType.equals(INTENT_TTYPE_RECORD)){
            baseActionbar.setTitle1("出借记录");
            Map<String,String> map=new HashMap<>();
            map.put("key1","出借人");
            map.put("key2","出借金额");
            map.put("key3","出借时间");
            map.put("key6","序号");
            rows.add(map);
            List<TenderBean>list= (List<TenderBean>) getIntent().getSerializableExtra(INTENT_DATA);
            if(list!=null){
                int i=0;
                for(TenderBean item:list){
                    // i is incremented before use, so the sequence column counts from 1.
                    i++;
                    Map<String,String> map1=new HashMap<>();
                    map1.put("key2","￥"+item.getAccount());
                    map1.put("key3", TimeUtil.GMTToTime(item.getAddtime(),TimeUtil.DATE_FORMAT_YMDHMS));
                    map1.put("key6",""+i);
                    // A row belongs to the current user only when a session exists and the
                    // usernames match exactly. That row shows the full name and gets key4 "1",
                    // while every other row shows a starred name from StringUtil.stringAddStar.
                    if(BaseApplication.getInstance().getSession()!=null&&item.getUsername().equals(BaseApplication.getInstance().getSession().getUsername())){
                        map1.put("key1",item.getUsername());
                        map1.put("key4","1");//当前登录用户的记录
                    }else{
                        map1.put("key1", StringUtil.stringAddStar(2,2,4,item.getUsername()));
                        map1.put("key4","0");//正常字体颜色
                    }
                    rows.add(map1);

                }
            }
        }

        projectrecord_listview.setAdapter(new ProjectRecordAdapter(this,rows));

    }

    @Override
    protected void registerListener() {

    }

    @Override
    protected void resumeInitDate() {

    }
}
