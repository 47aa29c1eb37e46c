/*
 * Shows text tags as TextViews inside a custom ViewGroup and opens a theme label screen when one
 * is tapped. The constructor turns XML attributes into text size, colours, spacing and padding,
 * falling back to dp- and sp-based defaults. setTags, addTag and appendTag wrap each string in a
 * TagView, whose NORMAL, PRESSED or SELECTED state drives its text colour. onMeasure sizes the
 * group as if the tags wrapped into rows, while onLayout places every visible child left to right
 * along one line at the top padding.
 */
package com.lornerex.dosnap.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.ThemeLabelActivity;

public class HorizontalTagGroup extends ViewGroup {
	private final float default_text_size;
	private final float default_horizontal_spacing;
	private final float default_vertical_spacing;
	private final float default_horizontal_padding;
	private final float default_vertical_padding;

	/**
	 * Fallback colours, used only when the matching XML attribute is absent.
	 */
	private final int default_text_color = Color.rgb(0, 0, 0);
	private final int default_text_color_pressed = Color.rgb(153, 153, 153);
	private final int default_text_color_selected = Color.rgb(255, 255, 255);

	private final int default_background_color = Color.rgb(255, 255, 255);
	private final int default_background_color_pressed = Color.rgb(255, 255, 255);
	private final int default_background_color_selected = Color.rgb(62, 175, 90);
	private Context context;
	// 标签字体大小
	private float mTextSize;

	// 标签的颜色
	private int mTextColor;// 正常
	private int mTextColorPressed;// 按下
	private int mTextColorSelected;// 选中
	private int mBackgoundColor;
	private int mBackgoundColorPressed;// 按下
	private int mBackgoundColorSelected;// 选中

	// 标签间的水平间隔
	private int mHorizontalSpacing;

	// 标签间的垂直间隔
	private int mVerticalSpacing;

	// 标签的水平内间隔
	private int mHorizontalPadding;

	// 标签的垂直内间隔
	private int mVerticalPadding;

	// 是否selectable
	private boolean isSelectable = true;

	public HorizontalTagGroup(Context context) {
		this(context, null);
	}

	public HorizontalTagGroup(Context context, AttributeSet attrs) {
		// Defaults come from the selectableTagGroupStylei theme attribute wherever the XML does
		// not override them.
		this(context, attrs, R.attr.selectableTagGroupStylei);
	}

	public HorizontalTagGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// 换算成实际使用的像素值
		default_text_size = sp2px(13f);
		default_horizontal_spacing = dp2px(0.5f);
		default_vertical_spacing = dp2px(0.5f);
		default_horizontal_padding = dp2px(0.5f);
		default_vertical_padding = dp2px(0.5f);
		// 读取xml中设置的属性
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectableTagGroupi);
		try {
			// Attributes are read by index into the SelectableTagGroupi styleable array, so these
			// numbers must follow its declared order; getDimension already returns pixels.
			mTextSize = typedArray.getDimension(7, default_text_size);
			mTextColor = typedArray.getColor(0, default_text_color);
			mTextColorPressed = typedArray.getColor(1,
					default_text_color_pressed);
			mTextColorSelected = typedArray.getColor(2,
					default_text_color_selected);
			mBackgoundColor = typedArray.getColor(3,
					default_background_color);
			mBackgoundColorPressed = typedArray.getColor(
					4,
					default_background_color_pressed);
			mBackgoundColorSelected = typedArray.getColor(
					5,
					default_background_color_selected);

			mHorizontalSpacing = (int) typedArray.getDimension(
					8, default_horizontal_spacing);
			mVerticalSpacing = (int) typedArray.getDimension(
					9, default_vertical_spacing);
			mHorizontalPadding = (int) typedArray.getDimension(
					10, default_horizontal_padding);
			mVerticalPadding = (int) typedArray.getDimension(11,
					default_vertical_padding);
		} finally {
			// 回收这个对象
			typedArray.recycle();
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Children are measured first with the group's own specs, so their measured sizes are
		// ready to read in the loop below.
		measureChildren(widthMeasureSpec, heightMeasureSpec);

		int height = 0;
		int width = 0;

		int row = 0;// The row counter.
		int rowWidth = 0;// Calc the current row width.
		int rowMaxHeight = 0;// Calc the max tag height, in current row.

		int childCount = getChildCount();
		// Rows are filled greedily. A child starts a new row when adding its width would pass
		// widthSize, and each row's height is that of its tallest child. With widthSize 300, three
		// 120px tags and 2px spacing, the running width goes 120, then 244, then 364, which
		// overflows. The third tag therefore starts row 1, and the height becomes the first row's
		// tallest tag plus the vertical spacing plus the last row's tallest tag.
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// GONE children take no space in either measure or layout.
			if (child.getVisibility() != View.GONE) {
				rowWidth += childWidth;// Add the tag width
				// If the max width is not enough, then new a row
				if (rowWidth > widthSize) {
					rowWidth = childWidth;// The childWidth is the first tag's
											// width in the row.
					height += rowMaxHeight + mVerticalSpacing;
					rowMaxHeight = childHeight;// When new a row, refresh the
												// max childHeight.
					row++;
				} else {// If the rest of the row could layout the tag, then add
						// it in the row.
					rowMaxHeight = Math.max(rowMaxHeight, childHeight);
				}
				// Spacing is added after every child, so a single-row width includes one trailing
				// spacing.
				rowWidth += mHorizontalSpacing;// Add the horizontal margin.

			}
		}
		height += rowMaxHeight;// Add the last row's max height.
		height += getPaddingTop() + getPaddingBottom();// The height of the
														// content.

		if (row == 0) {// If only one row, then the width is the last row's
						// width.
			width = rowWidth;
			// With one row the width wraps the content, while any second row makes the group take
			// the full offered width.
			width += getPaddingLeft() + getPaddingRight();// The width of the
															// content.
		} else {// If is over one row, then the width is the max width.
			width = widthSize;
		}

		// Check the width and height mode.
		width = widthMode == MeasureSpec.EXACTLY ? widthSize : width;
		// An EXACTLY spec overrides the computed size in either dimension. AT_MOST and UNSPECIFIED
		// keep the computed value, even if it is larger than the offered size.
		height = heightMode == MeasureSpec.EXACTLY ? heightSize : height;

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;

		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();

		int childLeft = paddingLeft;
		int childRight = width - paddingRight;
		int childTop = paddingTop;
		int childMaxBottom = height - paddingBottom;

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			if (child.getVisibility() != View.GONE) {
				// Every visible child goes on the same top line, each one placed its width plus
				// the spacing to the right of the last. Unlike onMeasure, no wrapping happens
				// here, so later children can land past the right padding.
				child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
				childLeft += childWidth + mHorizontalSpacing;
			}
		}
	}

	// 得到实际使用dp
	public float dp2px(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	// 得到实际使用sp
	public float sp2px(float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}

	/**
	 * 设置标签，替换已有的所有标签。
	 * 
	 * @param tags
	 *            标签
	 */
	public void setTags(String... tags) {
		// Blank strings are not filtered here, because appendTag is called directly rather than
		// addTag; requestLayout then re-measures the group for the new set.
		removeAllViews();
		for (String string : tags) {
			appendTag(string);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * 添加Tag。只含空格的字符串会被忽略。
	 *
	 * @param tag
	 *            标签字符串。
	 */
	public void addTag(String tag) {
		// Only spaces are stripped, so a string of tabs or newlines still becomes a tag; a null
		// tag throws NullPointerException.
		if (!tag.replaceAll(" ", "").equals("")) {
			appendTag(tag);
		}
	}

	/**
	 * 在最后一个非标签子view之前插入标签，若最后一个子view是标签则添加到末尾
	 * 
	 * @param tag
	 *            标签字符串。
	 */
	protected void appendTag(CharSequence tag) {
		int i = getChildCount();
		TagView tagView = new TagView(getContext(), State.NORMAL, tag);
		tagView.setOnTouchListener(onTouchListener);
		// A trailing non-tag child is kept last. With children tag, tag and another view, the
		// count is 3, so the new tag is inserted at index 2. An empty group, or one ending in a
		// TagView, gets the tag appended at the end.
		addView(tagView, i > 0 && !(getChildAt(i - 1) instanceof TagView) ? i - 1 : i);
	}

	private OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (view instanceof TagView) {
				int action = event.getAction();

				TagView tagView = (TagView) view;
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// PRESSED only records the state; invalidateColor sets no colour for it, so
					// the text colour stays as it was.
					tagView.setState(State.PRESSED);
					break;
				case MotionEvent.ACTION_UP:
					// Every ACTION_UP opens ThemeLabelActivity with id 0 and the tag text as
					// labelname.
					Intent intent = new Intent(view.getContext(), ThemeLabelActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", 0);
					bundle.putString("labelname", tagView.getText().toString());
					intent.putExtras(bundle);
					view.getContext().startActivity(intent);
					break;
				case MotionEvent.ACTION_CANCEL:
					// A cancelled gesture returns the tag to SELECTED or NORMAL according to
					// isSelected.
					if (tagView.isSelected) {
						tagView.setState(State.SELECTED);
					} else {
						tagView.setState(State.NORMAL);
					}
					break;
				}
			}
			// Returning false lets the TagView's own touch handling still run afterwards.
			return false;
		}
	};

	protected View getTagViewAt(int i) {
		return getChildAt(i);
	}

	/**
	 * Expects every child to be a TagView; any other child throws ClassCastException at the cast.
	 */
	protected void invalidateAllTagColor() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			TagView tagView = (TagView) getTagViewAt(i);
			tagView.invalidateColor();
		}
	}

	class TagView extends TextView {

		public TagView(Context context, State state, CharSequence text) {
			super(context);
			mState = state;
			// Uses fixed padding of 10dp by 5dp rather than the mHorizontalPadding and
			// mVerticalPadding values read from XML.
			setPadding((int) dp2px(10), (int) dp2px(5), (int) dp2px(10), (int) dp2px(5));
			setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			setGravity(Gravity.CENTER);
			setText(text);
			setBackgroundResource(R.drawable.textview_bg);
			// mTextSize is already in pixels, hence COMPLEX_UNIT_PX so that it is not scaled a
			// second time.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			setSingleLine(true);
			setClickable(true);
			setFocusable(true);
			setFocusableInTouchMode(true);
			invalidateColor();
		}

		private State mState = State.NORMAL;
		private boolean isSelected = false;

		public void setState(State state) {
			mState = state;
			invalidateColor();
		}

		public State getState() {
			return mState;
		}

		private void invalidateColor() {
			// Only NORMAL sets a colour, textcolor_gray from resources; PRESSED and SELECTED keep
			// whatever colour the view last had.
			switch (mState) {
			case NORMAL:
				setTextColor(getResources().getColor(R.color.textcolor_gray));
				break;
			default:
				break;
			}
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
		}
	}

	public boolean isSelectable() {
		return isSelectable;
	}

	public void setSelectable(boolean isSelectable) {
		this.isSelectable = isSelectable;
	}

	/**
	 * 得到所有标签子view的标签字符串（跳过非标签的子view），格式为 "#标签1 #标签2 "。
	 * 
	 */
	public String getTagString() {
		int size = getChildCount();
		StringBuilder sb = new StringBuilder();
		// Non-tag children are skipped. With tags a and b the result is "#a #b " with a trailing
		// space, and a group with no tags gives an empty string.
		for (int i = 0; i < size; i++) {
			if (!(getTagViewAt(i) instanceof TagView)) {
				continue;
			}
			TagView tagView = (TagView) getTagViewAt(i);
			String s=tagView.getText().toString();
			sb.append("#"+s+" ");
		}
		return sb.toString();
	}

	/**
	 * 在HorizontalTagGroup中去掉所有被标记为Selected的标签控件实例，包括其下的所有的子
	 * view。
	 * 
	 */
	public void delTagViewSelected() {
		// Walks backwards so that removing a child does not shift the indexes still to be visited.
		// Like invalidateAllTagColor, it expects TagView children only.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			TagView tagView = (TagView) getTagViewAt(i);
			if (tagView.isSelected) {
				removeView(tagView);
			}
		}
	}

	// label的状态枚举：
	public enum State {
		NORMAL, // 普通
		PRESSED, // 按下
		SELECTED // 选中
	}

	/**
	 * Adds nothing to ViewGroup.LayoutParams; every constructor delegates straight to it.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

}
