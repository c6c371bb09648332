/*
 * Picker panel that pairs an input field with a paged grid of faces built from FaceManager's
 * pages. Each page becomes a seven-column GridView with its own FaceAdapter inside a ViewPager,
 * with one indicator dot per page; the page listener keeps currentPage and the dots in step with
 * the pager. Tapping a face appends its image span to the field and notifies the listener, while
 * the delete cell removes the code or character before the cursor. FaceManager.init must have run
 * before inflation finishes, or there are no pages to show.
 */
package com.zenvonex.teld.app.widget.facepack;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.PlantStationViewPagerAdapter;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:表情输入框（含表情与输入框）
 */
public class FaceRelativeLayout extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Receives each named face picked in the grid, before its span is appended to the field.
     */
    public interface OnCorpusSelectedListener {
        void onCorpusSelected(FaceItem item);       //选取表情回调
    }

    private OnCorpusSelectedListener listener;
    private ViewPager viewPager;    //表情pager
    private LinearLayout dotContainer;  //表情下小圆点容器
    private EditText editText;      //表情输入框

    private ArrayList<ImageView> dots;
    private ArrayList<View> pageViews;
    private List<FaceAdapter> adapters;

    /**
     * Mirrors the pager position and picks which adapter onItemClick reads from.
     */
    private int currentPage = 0;
    /**
     * Same list object as FaceManager's pages, not a copy.
     */
    private List<List<FaceItem>> faceGroups;

    /**
     * Optional backdrop made visible when the face panel opens; may stay null.
     */
    private View bgView;
    private View faceChooseView;
    private Context context;

    public FaceRelativeLayout(Context context) {
        super(context);
        this.context = context;
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the child views exist, which bindViews needs to find them.
        faceGroups = FaceManager.getInstance().pages;
        initViews();
    }

    private void initViews() {
        // Order matters: grids need faceGroups, dots need pageViews and dotContainer, and the
        // pager needs pageViews.
        bindViews();
        createFaceGrids();
        createDots();
        setupPager();
    }

    /**
     * Re-reads the pages and rebuilds grids, dots and the pager adapter from them.
     */
    public void refresh() {
        faceGroups = FaceManager.getInstance().pages;
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Only the face button is handled; clicks from the edit text and the send area reach here
        // but match no case.
        switch (v.getId()) {
            case R.id.faceview_cloose_btn:
                if (faceChooseView.getVisibility() == View.VISIBLE) {
                    faceChooseView.setVisibility(View.GONE);
                }
                else {
                    // The panel appears 100 ms later, while the soft keyboard is hidden at once
                    // below.
                    new Handler()
                            .postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    faceChooseView
                                            .setVisibility(View.VISIBLE);
                                }
                            }, 100);
                    if (bgView != null && bgView.getVisibility() != View.VISIBLE) {
                        bgView.setVisibility(View.VISIBLE);
                    }
                }
                //隐藏软键盘
                TeldUtils.hideEditTextInput(editText, context, false);
                break;
        }
    }

    private void bindViews() {
        viewPager = (ViewPager) this.findViewById(R.id.faceview_contains);
        editText = (EditText) this.findViewById(R.id.faceview_send_content_edittext);
        dotContainer = (LinearLayout) this.findViewById(R.id.faceview_image);
        editText.setOnClickListener(this);

        findViewById(R.id.faceview_cloose_btn).setOnClickListener(this);
        findViewById(R.id.relayout_send1).setOnClickListener(this);
        faceChooseView = findViewById(R.id.faceview_facechoose);
    }

    private void createFaceGrids() {
        pageViews = new ArrayList<View>();
        adapters = new ArrayList<FaceAdapter>();
        // One grid per page, all sharing this view's item click handler.
        for (int i = 0; i < faceGroups.size(); i++) {
            GridView view = new GridView(context);
            FaceAdapter adapter = new FaceAdapter(context, faceGroups.get(i));
            view.setAdapter(adapter);
            adapters.add(adapter);
            view.setOnItemClickListener(this);
            // Seven columns turn a page's 21 cells into three rows.
            view.setNumColumns(7);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(5, 0, 5, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }
    }

    private void createDots() {
        dots = new ArrayList<ImageView>();
        // One 5 dp dot with 4 dp side margins per page; the first starts selected.
        for (int i = 0; i < pageViews.size(); i++) {
            final ImageView dot = new ImageView(context);
            dot.setBackgroundResource(R.drawable.d1);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT));
            params.leftMargin = TeldUtils.dp2px(4.0F);
            params.rightMargin = TeldUtils.dp2px(4.0F);

            params.width = TeldUtils.dp2px(5.0F);
            params.height = TeldUtils.dp2px(5.0F);
            dotContainer.addView(dot, params);
            if (i == 0) {
                dot.setBackgroundResource(R.drawable.d2);
            }
            dots.add(dot);
        }
    }

    private void setupPager() {
        // The pager starts on page 0, matching the first dot.
        viewPager.setAdapter(new PlantStationViewPagerAdapter(pageViews));
        viewPager.setCurrentItem(0);
        currentPage = 0;

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage and the highlighted dot matched to the page shown.
                currentPage = position;
                selectDot(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Highlights the dot at position and resets all others; a position outside the list leaves
     * every dot unselected.
     */
    public void selectDot(int position) {
        for (int i = 0; i < dots.size(); i++) {
            if (position == i) {
                dots.get(i).setBackgroundResource(R.drawable.d2);
            }
            else {
                dots.get(i).setBackgroundResource(R.drawable.d1);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The adapter comes from currentPage rather than parent, so it relies on the page listener
        // having updated it.
        FaceAdapter adapter = adapters.get(currentPage);
        FaceItem face = (FaceItem) adapter.getItem(position);
        if (face.getResId() == R.drawable.face_del_icon) {
            int endIndex = editText.getSelectionStart();
            String endContent = editText.getText().toString();
            // Deletion works back from the cursor; at position 0 nothing is removed.
            if (endIndex > 0) {
                String subcontent = endContent.substring(endIndex - 1, endIndex);
                // For "hi[annoy]" with the cursor at 9, the '[' at 2 is found and 2-9 is deleted,
                // leaving "hi"; without a '[' only one character goes.
                if ("]".equals(subcontent)) {
                    // 删除光标前的整个表情符号
                    int subindex = endContent.lastIndexOf("[", endIndex - 1);
                    if (subindex >= 0) {
                        editText.getText().delete(subindex, endIndex);
                        return;
                    }
                }
                editText.getText().delete(endIndex - 1, endIndex);
            }
        }

        // The delete item and blank cells have no name, so only real faces are inserted.
        if (!TextUtils.isEmpty(face.getName())) {
            if (listener != null) {
                listener.onCorpusSelected(face);
            }

            SpannableString spannableString = FaceManager.getInstance().createFaceSpan(getContext(), face.getResId(), face.getName());
            // The span goes at the end of the text, not at the cursor.
            editText.append(spannableString);
        }
    }

    public void setBgView(View bgView) {
        this.bgView = bgView;
    }

}
