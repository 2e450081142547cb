/*
 * Binds the shared question list to rows of a title and a five-option RadioGroup, recycling rows
 * through a ViewHolder. Picking an option writes its score (A 10, B 8, C 5, D 3, E 0) into the
 * bean at the row's current position. Each bind checks the option matching the stored score, so
 * choices survive scrolling and row reuse, and the activity later sums those same beans.
 */
package com.lorretro.qdw.questionnaire;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list itself, not a copy, which is how scores
     * set here reach the activity's checkScore.
     */
    private List<QuestionnaireBean> listdatas = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public QuestionnaireAdapter(Context context, List<QuestionnaireBean> list) {
        this.context = context;
        this.listdatas = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listdatas.size();
    }

    @Override
    public Object getItem(int position) {
        return listdatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows are identified by position, which matches the question's index in the list.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // Inflated without a parent, so the layout's root layout parameters are not applied
            // from the list.
            view = inflater.inflate(R.layout.adapter_questionnaire_item, null);
            viewHolder = new ViewHolder();
            viewHolder.radioGroup = (RadioGroup) view.findViewById(R.id.questionnaire_radiogroup);
            viewHolder.titleText = (TextView) view.findViewById(R.id.questionnaire_title);
            viewHolder.optionA = (RadioButton) view.findViewById(R.id.questionnaire_a);
            viewHolder.optionB = (RadioButton) view.findViewById(R.id.questionnaire_b);
            viewHolder.optionC = (RadioButton) view.findViewById(R.id.questionnaire_c);
            viewHolder.optionD = (RadioButton) view.findViewById(R.id.questionnaire_d);
            viewHolder.optionE = (RadioButton) view.findViewById(R.id.questionnaire_e);
            // The listener is attached only when a row is first inflated and writes to the
            // position the row shows now (set on each bind below).
            final ViewHolder holder = viewHolder;
            viewHolder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // A group cleared for an unanswered question (-1) records nothing.
                    if (checkedId == -1) {
                        return;
                    }
                    int pos = holder.position;
                    int score = 0;
                    // Scores follow the option letter whatever the question is. With ten questions
                    // the totals therefore range from 0 to 100, which the activity's bands rely
                    // on.
                    switch (checkedId) {
                        case R.id.questionnaire_a:
                            LogUtil.d("22", pos + "a");
                            score = 10;
                            break;
                        case R.id.questionnaire_b:
                            LogUtil.d("22", pos + "b");
                            score = 8;

                            break;
                        case R.id.questionnaire_c:
                            LogUtil.d("22", pos + "c");
                            score = 5;
                            break;
                        case R.id.questionnaire_d:
                            LogUtil.d("22", pos + "d");
                            score = 3;
                            break;
                        case R.id.questionnaire_e:
                            LogUtil.d("22", pos + "e");
                            score = 0;
                            break;
                    }
                    // The write goes to the bean, not the row, so it survives the row being
                    // recycled for another question.
                    listdatas.get(pos).setScore(score);
                }
            });
            view.setTag(viewHolder);


        } else {
            viewHolder = (ViewHolder) view.getTag();

        }
        // The row takes this question's position and shows the option of its stored score, or
        // none while it is unanswered; the listener stays as it was set when the row was inflated.
        viewHolder.position = position;
        // Setting position first matters because check() can fire the listener, which reads
        // holder.position and so rewrites the same score into the same question. With the old
        // position, the old question would be overwritten instead: a row reused from question 2 to
        // show question 7, whose stored score is 8, would write 8 into question 2. Any other
        // stored value, such as -1, clears the group.
        switch (listdatas.get(position).getScore()) {
            case 10:
                viewHolder.radioGroup.check(R.id.questionnaire_a);
                break;
            case 8:
                viewHolder.radioGroup.check(R.id.questionnaire_b);
                break;
            case 5:
                viewHolder.radioGroup.check(R.id.questionnaire_c);
                break;
            case 3:
                viewHolder.radioGroup.check(R.id.questionnaire_d);
                break;
            case 0:
                viewHolder.radioGroup.check(R.id.questionnaire_e);
                break;
            default:
                viewHolder.radioGroup.clearCheck();
                break;
        }
        // Texts are reapplied on every bind because a recycled row still shows the previous
        // question's wording.
        viewHolder.titleText.setText(listdatas.get(position).getQuestion());
        viewHolder.optionA.setText(listdatas.get(position).getAnswer().getA());
        viewHolder.optionB.setText(listdatas.get(position).getAnswer().getB());
        viewHolder.optionC.setText(listdatas.get(position).getAnswer().getC());
        viewHolder.optionD.setText(listdatas.get(position).getAnswer().getD());
        viewHolder.optionE.setText(listdatas.get(position).getAnswer().getE());


        return view;
    }

    /**
     * position is the only per-bind state the listener reads; the view references are fixed once,
     * when the row is inflated.
     */
    class ViewHolder {
        int position;
        TextView titleText;
        RadioButton optionA;
        RadioButton optionB;
        RadioButton optionC;
        RadioButton optionD;
        RadioButton optionE;
        RadioGroup radioGroup;
    }
}
