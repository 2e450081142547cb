/*
 * Shows a project's detail fields and two horizontal strips of images, using a
 * ProjectDetailResponse passed in by the detail screen rather than fetched. initView binds the ten
 * labels and two grids. initDate reads the Serializable extra and fills them, then calls two
 * helpers that size each GridView as one row and collect full image urls. registerListener makes a
 * tap on either strip open PicDialogActivity with that strip's url list and the tapped position.
 */
package com.lorretro.qdw.projectlist;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.projectlist.adapter.HorizontalScrollViewAdapter;
import com.lorretro.qdw.projectlist.bean.ProjectDetailResponse;
import com.lorretro.qdw.utils.CalculateUtil;

import java.util.ArrayList;

/**
 * 项目信息
 *
 */

public class ProjectInfoActivity extends BaseActivity {

    /**
     * Extra key for the serialized response. The detail screen puts the response under the literal
     * "intentData", so both must match.
     */
    public static final String INTENT_DATA = "intentData";

    private ProjectDetailResponse projectDetailResponse;

    //项目名称
    private TextView projectInfo_text1;
    //借款金额
    private TextView projectInfo_text2;
    //借款周期
    private TextView projectInfo_text3;
    //年化率
    private TextView projectInfo_text4;
    //起息日
    private TextView projectInfo_text5;
    //借款用途
    private TextView projectInfo_text6;
    //还款来源
    private TextView projectInfo_text7;
    //担保主体
    private TextView projectInfo_text8;
    //担保方式
    private TextView projectInfo_text9;
    //风控描述
    private TextView projectInfo_text10;

    //相关图片
    private HorizontalScrollViewAdapter mAdapter;
    private GridView gridView;
    //大图地址
    private ArrayList<String> bigImageUrls = new ArrayList<>();

    //业务图片
    private HorizontalScrollViewAdapter mAdapter1;
    private GridView gridView1;
    //大图地址
    private ArrayList<String> bigImageUrls1 = new ArrayList<>();

    @Override
    protected int setContentView() {
        return R.layout.activity_projectinfo;
    }

    @Override
    protected void initView() {
        projectInfo_text1 = (TextView) findViewById(R.id.projectInfo_text1);
        projectInfo_text2 = (TextView) findViewById(R.id.projectInfo_text2);
        projectInfo_text3 = (TextView) findViewById(R.id.projectInfo_text3);
        projectInfo_text4 = (TextView) findViewById(R.id.projectInfo_text4);
        projectInfo_text5 = (TextView) findViewById(R.id.projectInfo_text5);
        projectInfo_text6 = (TextView) findViewById(R.id.projectInfo_text6);
        projectInfo_text7 = (TextView) findViewById(R.id.projectInfo_text7);
        projectInfo_text8 = (TextView) findViewById(R.id.projectInfo_text8);
        projectInfo_text9 = (TextView) findViewById(R.id.projectInfo_text9);
        projectInfo_text10 = (TextView) findViewById(R.id.projectInfo_text10);

        //相关图片
        gridView = (GridView) findViewById(R.id.projectInfo_grid);
        //业务图片
        gridView1 = (GridView) findViewById(R.id.projectInfo_grid1);
    }

    @Override
    protected void initDate() {
        baseActionbar.setTitle1("项目信息");
        //获取数据
        projectDetailResponse = (ProjectDetailResponse) getIntent().getSerializableExtra(INTENT_DATA);

        // Without the extra nothing is filled and neither image helper runs, so both grids keep
        // their layout defaults.
        if(projectDetailResponse != null) {
            projectInfo_text1.setText(projectDetailResponse.getName());
            // The account goes through CalculateUtil.moneyToTentousand and gets the 万元 suffix. The
            // period below gets 天, e.g. "30" shows "30天".
            projectInfo_text2.setText(CalculateUtil.moneyToTentousand(projectDetailResponse.getAccount()) + "万元");
            projectInfo_text3.setText(projectDetailResponse.getPeriod() + "天");
            projectInfo_text4.setText(CalculateUtil.getAprFormatAdds(projectDetailResponse.getApr()));
            projectInfo_text5.setText(projectDetailResponse.getStart_time());
            projectInfo_text6.setText(projectDetailResponse.getBorrow_use());

            // Each nested object may be absent. A null one is skipped, so its labels keep their
            // layout text.
            if(projectDetailResponse.getCompaney() != null) {
                projectInfo_text7.setText(projectDetailResponse.getCompaney().getRepay_from());
            }

            if(projectDetailResponse.getRisk() != null) {
                if(projectDetailResponse.getRisk().getRepayment_protection() != null) {
                    // When isNull returns true for the guarantor name, the label is set to an
                    // empty string instead.
                    projectInfo_text8.setText(isNull(projectDetailResponse.getRisk().getRepayment_protection().getGuarantors_name())?"":projectDetailResponse.getRisk().getRepayment_protection().getGuarantors_name());
                    projectInfo_text9.setText(projectDetailResponse.getRisk().getRepayment_protection().getGuarantee_way());
                }
                projectInfo_text10.setText(projectDetailResponse.getRisk().getBsdesc());
            }
            //RelatedImages
            initRelatedImages();
            //BusinessImages
            initBusinessImages();
        }

    }

    /**
     * Nothing is refreshed here; all data comes from the launching intent.
     */
    @Override
    protected void resumeInitDate() {
    }

    /**
     * Relies on initView having assigned both grids. Each listener sends its own url list, so pos
     * is an index into the strip that was tapped.
     */
    @Override
    protected void registerListener() {
        //相关图片
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                Intent intent = new Intent(ProjectInfoActivity.this,PicDialogActivity.class);
                //图片地址列表
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, bigImageUrls);
                // 点击位置
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, pos);
                startActivity(intent);
            }
        });

        //业务图片
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                Intent intent = new Intent(ProjectInfoActivity.this,PicDialogActivity.class);
                //图片地址列表
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, bigImageUrls1);
                // 点击位置
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, pos);
                startActivity(intent);
            }
        });
    }

    /**
     * Lays the related images out as a single horizontal row: one column per image, each 100 dp
     * wide, with the grid widened to hold them all.
     */
    private void initRelatedImages() {//设置gridview
        if(projectDetailResponse.getRelated_images() != null) {
            int size = projectDetailResponse.getRelated_images().size();
            int length=100;
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            // The pixel width is size × 104 dp, truncated to int. For example, 3 images at density
            // 2.0 give 3 × 104 × 2 = 624 px, and each column is 100 × 2 = 200 px. The horizontal
            // spacing set below is a fixed 5 px, not scaled by density.
            int gridviewWidth = (int) (size * (length + 4) * density);
            int itemWidth = (int) (length * density);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(params); // 自定义宽度
            gridView.setColumnWidth(itemWidth); // 设置列宽
            gridView.setHorizontalSpacing(5); // 水平间距
            gridView.setStretchMode(GridView.NO_STRETCH); // 不拉伸
            // Setting the column count to the image count keeps every image in one row.
            gridView.setNumColumns(size); // 设置列数
            mAdapter = new HorizontalScrollViewAdapter(this, projectDetailResponse.getRelated_images());
            gridView.setAdapter(mAdapter);
            // Builds the full-size url list used by the tap handler. A url starting with '/' is
            // prefixed, e.g. "/img/a.jpg" becomes HttpConstant.DOMAIN + "/img/a.jpg", while other
            // urls are kept as they are.
            for(int i = 0;i<projectDetailResponse.getRelated_images().size();i++) {
                String url =projectDetailResponse.getRelated_images().get(i).getUrl();
                // A null url ends the loop and the whole method, so the list then holds only the
                // urls before it.
                if(url == null) {
                    return;
                }
                if(url.charAt(0) == '/') {
                    url = HttpConstant.DOMAIN + projectDetailResponse.getRelated_images().get(i).getUrl();
                }
                bigImageUrls.add(url);
            }
        }
    }

    /**
     * Same layout and url collection as initRelatedImages, applied to the business images,
     * gridView1 and bigImageUrls1.
     */
    private void initBusinessImages() {
        if(projectDetailResponse.getBusiness_images() != null) {
            int size = projectDetailResponse.getBusiness_images().size();
            int length=100;
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            int gridviewWidth = (int) (size * (length + 4) * density);
            int itemWidth = (int) (length * density);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            gridView1.setLayoutParams(params); // 自定义宽度
            gridView1.setColumnWidth(itemWidth); // 设置列宽
            gridView1.setHorizontalSpacing(5); // 水平间距
            gridView1.setStretchMode(GridView.NO_STRETCH); // 不拉伸
            gridView1.setNumColumns(size); // 设置列数
            mAdapter1 = new HorizontalScrollViewAdapter(this, projectDetailResponse.getBusiness_images());
            gridView1.setAdapter(mAdapter1);

            for(int i = 0;i<projectDetailResponse.getBusiness_images().size();i++) {
                String url =projectDetailResponse.getBusiness_images().get(i).getUrl();
                if(url == null) {
                    return;
                }
                if(url.charAt(0) == '/') {
                    url = HttpConstant.DOMAIN + projectDetailResponse.getBusiness_images().get(i).getUrl();
                }
                bigImageUrls1.add(url);
            }
        }
    }
}
