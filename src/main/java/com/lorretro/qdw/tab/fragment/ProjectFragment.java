/*
 * Hosts the project list and the credit-transfer list as two child fragments in one container and
 * switches between them with show and hide rather than replacing them. The radio group drives each
 * switch and reloads the list it selects. The host activity's list type picks the tab on creation
 * and again each time this fragment is shown.
 */
package com.lorretro.qdw.tab.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.lorretro.qdw.R;
import com.lorretro.qdw.projectlist.fragment.CreditTransferFragment;
import com.lorretro.qdw.projectlist.fragment.ProjectListFragment;
import com.lorretro.qdw.tab.TabMainActivity;

/**
 * 出借：项目列表和债权转让列表两个子页，子页由 TabMainActivity.getProjectListType() 选定（0 项目，1 债权转让）
 */
public class ProjectFragment extends Fragment {
    private View view;
    private RadioGroup project_tabs;
    private ProjectListFragment projectListFragment;
    private CreditTransferFragment creditTransferFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //不恢复已保存的子Fragment状态
        if (savedInstanceState != null) {
            // With the saved child state dropped, only the two instances created below end up in
            // project_container, so the show and hide calls always act on fragments this object
            // holds.
            savedInstanceState.remove("android:support:fragments");
        }
        view = inflater.inflate(R.layout.fragment_project, null);
        project_tabs = (RadioGroup) view.findViewById(R.id.project_tabs);
        projectListFragment = new ProjectListFragment();
        creditTransferFragment = new CreditTransferFragment();
        // commitNow runs the transaction at once, so both children are attached before selectType
        // triggers the listener below.
        getChildFragmentManager().beginTransaction()
                .add(R.id.project_container, projectListFragment)
                .add(R.id.project_container, creditTransferFragment)
                .hide(creditTransferFragment)
                .commitNow();
        project_tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean list = checkedId == R.id.project_tab_list;
                getChildFragmentManager().beginTransaction()
                        .show(list ? projectListFragment : creditTransferFragment)
                        .hide(list ? creditTransferFragment : projectListFragment)
                        .commitNow();
                if (list) {
                    projectListFragment.getData(false);
                } else {
                    creditTransferFragment.getData(false);
                }
            }
        });
        // The listener is set before this call so that the initial check can switch tabs and load
        // data; RadioGroup.check does not notify when the id is already checked, so selecting the
        // current tab reloads nothing.
        selectType();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            selectType();
        }
    }

    /** 按首页“更多”选定的列表类型切换子页 */
    private void selectType() {
        // Requires the host to be TabMainActivity; any other activity makes this cast throw.
        int type = ((TabMainActivity) getActivity()).getProjectListType();
        project_tabs.check(type == 1 ? R.id.project_tab_credit : R.id.project_tab_list);
    }
}
