/*
 * Shows a frequently-asked-questions screen as an expandable list. onCreate loads two string
 * arrays, group titles and answer texts. QuestionAdapter gives each group exactly one child, taken
 * from childTexts at the group's own index. The expand listener collapses every other group, so at
 * most one answer is open at a time. dpToPx converts density-independent sizes so the expand arrow
 * sits near the right edge on any screen.
 */
package com.eldaro.joyshow.view.setting.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eldaro.joyshow.R;
import com.eldaro.joyshow.view.manager.MyBaseActivity;

/**
 * 常见问题
 */
public class FrequentQuestionActivity extends MyBaseActivity {
    @InjectView(R.id.elv_frequent_question)
    ExpandableListView elv_frequent_question;//常见问题的列表
    @InjectView(R.id.tv_actionbar_desc)
    TextView tv_actionbar_desc;
    @InjectView(R.id.iv_back)
    ImageView iv_back;
    /**
     * The 15-slot arrays only serve until onCreate replaces them with the resource arrays. The
     * adapter reads these fields each time it is called, so it sees the loaded arrays.
     */
    private String[] groupTitles = new String[15];
    private String[] childTexts = new String[15];

    @OnClick(R.id.iv_back)
    public void onClickBack() {
        finish();
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frequent_question);
        ButterKnife.inject(this);


        // An empty stored "uname" hides the description view. The text is set either way.
        String uname = (String) prefs.getPreference("uname", "");
        if (TextUtils.isEmpty(uname))
            tv_actionbar_desc.setVisibility(View.GONE);
        tv_actionbar_desc.setText(uname);


        // childTexts needs at least as many entries as groupTitles, because answers are looked up
        // by group position. Any extra answers are never shown.
        groupTitles = getResources().getStringArray(R.array.frequent_question_group);
        childTexts = getResources().getStringArray(R.array.frequent_question_child);
        // The adapter is attached only after both arrays are loaded, because its counts come
        // straight from groupTitles.
        elv_frequent_question.setAdapter(new QuestionAdapter(this));

        //设置一个分组被打开的监听器
        elv_frequent_question.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                //关闭所有不是点击的分组
                int groupCount = groupTitles.length;
                // Collapses every group but the one just opened. Collapsing a group that is
                // already closed has no effect.
                for (int i = 0; i < groupCount; i++) {
                    if (i != groupPosition) {    //判断被打开的分组，不是当前分组
                        //关闭某个分组
                        elv_frequent_question.collapseGroup(i);
                    }
                }
            }
        });

        // Uses the display's full pixel width. With a width of 1080 px and density 3, the
        // indicator runs from 1080 − 150 = 930 to 1080 − 30 = 1050.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        //设置指示器的位置
        //参1,指示器的开始;参数,指示器的结束
        elv_frequent_question.setIndicatorBounds(width - dpToPx(50), width - dpToPx(10));
    }

    /**
     * dp转px
     */
    public int dpToPx(float dp) {
        // Multiplies by the screen density and adds 0.5 before truncating, which rounds positive
        // results to the nearest pixel. 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    //适配器
    class QuestionAdapter extends BaseExpandableListAdapter {

        /**
         * Used as the context for every TextView the adapter creates.
         */
        Activity activity;

        public QuestionAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Ignores childPosition because each group has a single answer.
            return childTexts[groupPosition];
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // With one child per group this id is always 0. hasStableIds returns false, so the
            // list does not rely on ids being unique.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Builds a new view on every call and ignores convertView, so no row view is recycled.
            String textString = childTexts[groupPosition];
            return createTextView(textString, 1);
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // Fixed at one answer per question.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {

            return groupTitles[groupPosition];
        }

        @Override
        public int getGroupCount() {
            return groupTitles.length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            String text = groupTitles[groupPosition];
            TextView textView = createTextView(text, 0);
            // The arrow points up when the group is open and down when it is closed. It is drawn
            // at the start of the title text.
            int drawable;
            if (isExpanded) {
                drawable = R.drawable.arrow_up_float;
            } else {
                drawable = R.drawable.arrow_down_float;
            }
            //设置图片位置
            //参1:left左侧;参2:top顶部;参3:right右侧;参4:bottom底部;
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
            return textView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * 创建一个TextView
         *
         * @param text 文本
         * @param type 类型
         */
        private TextView createTextView(String text, int type) {

            // AbsListView layout params are used because the row goes straight into the list: full
            // width, height fitted to the text. Type 0 gives the larger group title. Any other
            // type gives the gray answer style with a deeper left indent and extra bottom padding.
            // Padding values are in pixels, and setTextSize(16) is in sp.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(activity);
            textView.setLayoutParams(layoutParams);

            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            textView.setText(text);
            if (type == 0) {
                //设置内边距
                textView.setPadding(10, 20, 10, 20);
                //设置字体大小
                textView.setTextSize(16);
            } else {
                //设置内边距
                textView.setPadding(30, 10, 10, 40);
                textView.setTextColor(Color.GRAY);
            }

            return textView;

        }
    }
}
