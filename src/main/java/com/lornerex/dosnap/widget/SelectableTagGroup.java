/*
 * Lays out tag text views in rows that wrap at the available width, with an EditText input kept as
 * the last child. Text in the input becomes a new tag, inserted just before the input, when a
 * space is typed, Done is pressed or focus is lost. A tap moves a tag through pressed to selected,
 * and reaching selected removes it from the group. The getters read every child except the last as
 * a tag, so any change to child order must keep the input last. Sizes and colours come from styled
 * attributes read once in the constructor.
 */
package com.lornerex.dosnap.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.TagBean;
import com.lornerex.dosnap.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

@SuppressLint("NewApi")
public class SelectableTagGroup extends ViewGroup {

	/**
	 * Fallbacks passed to getColor when the matching attribute is not set.
	 */
	private final int default_text_color= Color.rgb( 0, 0, 0);
	private final int default_text_color_pressed = Color.rgb(153, 153, 153);
	private final int default_text_color_selected = Color.rgb(255, 255, 255);

	private final int default_background_color = Color.rgb(255, 255, 255);
	private final int default_background_color_pressed = Color.rgb(255, 255, 255);
	private final int default_background_color_selected = Color.rgb(62, 175 ,90);
	private Context context;
	private boolean isSelectable = true;

	private float mTextSize;
	private int mTextColor;
	private int mTextColorPressed;
	private int mTextColorSelected;

	private int mBackgoundColor;
	private int mBackgoundColorPressed;
	private int mBackgoundColorSelected;

	private int mHorizontalSpacing;
	private int mVerticalSpacing;

	private int mHorizontalPadding;
	private int mVerticalPadding;

	public SelectableTagGroup(Context context) {
		this(context, null);
	}

	public SelectableTagGroup(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.selectableTagGroupStylei);
	}

	public SelectableTagGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// In the layout editor nothing is read and no input child is added, so the sizes stay 0.
		if (isInEditMode()) return;

		// Fallbacks are converted to pixels with the current display metrics; at density 2.0,
		// dp2px(0.5f) gives 1.0 px.
		float default_text_size = sp2px(12);
		float default_horizontal_spacing = dp2px(0.5f);
		float default_vertical_spacing = dp2px(0.5f);

		float default_horizontal_padding = dp2px(0.5f);
		float default_vertical_padding = dp2px(0.5f);

		// The numeric indices are positions in the SelectableTagGroupi styleable array.
		TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.SelectableTagGroupi);
		try{
			mTextSize = styledAttributes.getDimension(7, default_text_size);
			mTextColor = styledAttributes.getColor(0, default_text_color);
			mTextColorPressed = styledAttributes.getColor(1, default_text_color_pressed);
			mTextColorSelected = styledAttributes.getColor(2, default_text_color_selected);

			mBackgoundColor = styledAttributes.getColor(3, default_background_color);
			mBackgoundColorPressed = styledAttributes.getColor(4, default_background_color_pressed);
			mBackgoundColorSelected = styledAttributes.getColor(5, default_background_color_selected);

			// getDimension returns float pixels and the cast truncates, so 1.5 px becomes 1.
			mHorizontalSpacing = (int) styledAttributes.getDimension(8, default_horizontal_spacing);
			mVerticalSpacing = (int) styledAttributes.getDimension(9, default_vertical_spacing);

			mHorizontalPadding = (int) styledAttributes.getDimension(10, default_horizontal_padding);
			mVerticalPadding = (int) styledAttributes.getDimension(11, default_vertical_padding);

			// The input is the first child added; appendTag inserts tags before it, so it stays
			// last.
			DefaultView defaultView = new DefaultView(context);
			addView(defaultView);
		}
		finally{
			// Placed in finally so the array is recycled even when a read throws.
			styledAttributes.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = 0;
		int height = 0;

		int row = 0;
		int rowWidth = 0;
		int rowMaxHeight = 0;

		// Children are measured with the parent's own spec; the row wrapping below uses widthSize
		// minus the horizontal padding as the limit, matching onLayout.
		measureChildren(widthMeasureSpec, heightMeasureSpec);

		int count = getChildCount();

		// Example: with a 300 px limit, 2 px horizontal spacing and child widths 100, 120 and 90,
		// rowWidth grows to 102, then 224, then 314. Since 314 exceeds 300, the 90 px child starts
		// row 1, and the height gains the first row's tallest child plus the vertical spacing.
		// rowWidth counts the spacing after every child, and a child wider than the limit wraps
		// even when it is the first.
		for (int index = 0; index < count; index++) {
			final View child = getChildAt(index);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			if (child.getVisibility() != View.GONE) {
				rowWidth += childWidth;
				if (rowWidth > widthSize - getPaddingLeft() - getPaddingRight()) {
					rowWidth = childWidth;
					height += rowMaxHeight + mVerticalSpacing;
					rowMaxHeight = childHeight;
					row++;
				} else {
					rowMaxHeight = Math.max(rowMaxHeight, childHeight);
				}
				rowWidth += mHorizontalSpacing;
			}
		}

		// Adds the height of the last row, which the loop never closes.
		height += rowMaxHeight;
		height += getPaddingTop() + getPaddingBottom();
		
		// With one row, the width is the content plus padding, including the trailing spacing;
		// with more rows, it fills widthSize.
		if (row == 0) {
			width = rowWidth;
			width += getPaddingLeft() + getPaddingRight();
		} else {
			width = widthSize;
		}

		// Only EXACTLY overrides the computed size; AT_MOST and UNSPECIFIED keep it.
		width = widthMode == MeasureSpec.EXACTLY ? widthSize : width;
		height = heightMode == MeasureSpec.EXACTLY ? heightSize : height;

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int paddingLeft = getPaddingLeft();
		// Despite its name, this is the x position of the right content edge, used as the wrap
		// limit.
		int paddingRight = (r - l) - getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = (b - t) - getPaddingBottom();

		int childLeft = paddingLeft;
		int childTop = paddingTop;

		int rowMaxHeight = 0;

		int count = getChildCount();

		for (int index = 0; index < count; index++) {
			final View child = getChildAt(index);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			if (child.getVisibility() != View.GONE) {
				// Wraps against the right edge minus padding, which matches onMeasure's limit.
				if (childLeft + childWidth > paddingRight) {
					childLeft = paddingLeft;
					// The next row begins below the tallest child of the previous row plus the
					// vertical spacing.
					childTop += rowMaxHeight + mVerticalSpacing;
					rowMaxHeight = childHeight;
				} else {
					rowMaxHeight = Math.max(rowMaxHeight, childHeight);
				}
				child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
				// Children keep their measured size; only their position is set here.
				childLeft += childWidth + mHorizontalSpacing;
			}
		}
	}

	public float dp2px(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public float sp2px(float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}

	/**
	 * Clears every child, including the input view, before appending. A new input view is
	 * added back first so that it stays last.
	 */
	public void setTags(String... tags) {
		removeAllViews();
		addView(new DefaultView(getContext()));

		// Tags go straight to appendTag, so blank strings are not filtered out here the way addTag
		// filters them.
		for (String string : tags) {
			appendTag(string);
		}
		requestLayout();
		invalidate();
	}
	
	/**
	 * 添加标签，忽略只含空格的内容
	 * @param tag
	 */
	public void addTag(String tag) {
		// Only spaces are removed for this test: "   " is skipped, while " a " is added with its
		// spaces.
		if (!tag.replaceAll(" ", "").equals("")) {
			appendTag(tag);
		}
	}

	protected void appendTag(CharSequence tag) {

		int count = getChildCount();

		TagView tagView = new TagView(getContext(), State.NORMAL, tag);
		
		tagView.setOnTouchListener(onTouchListener);
		
		// Index count-1 puts the tag before the last child. With [a, input], the new tag lands at
		// index 1, giving [a, new, input].
		addView(tagView, count -1);
	}
	
	/**
	 * 多余字符过滤
	 * @param str
	 * @return
	 * @throws PatternSyntaxException
	 */
	public String stringFilter(String str) throws PatternSyntaxException {
	        // 清除掉所有特殊字符
		String regEx = "[\\\\`~!@#$%^&*()\\-+=|{}':;',\\[\\].<>/?·~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		// Every character in the class is deleted; letters, digits and spaces are kept.
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}

	protected View getTagViewAt(int index) {
		return getChildAt(index);
	}

	/**
	 * Recolours every TagView child; the DefaultView input is skipped.
	 */
	protected void invalidateAllTagColor() {
		int count = getChildCount();
		
		for (int index = 0; index < count; index += 1) {

			View child = getTagViewAt(index);
			if (child instanceof TagView) {
				((TagView) child).invalidateColor();
			}
		}
	}
	
	/**
	 * Shared by every TagView created in appendTag.
	 */
	private OnTouchListener onTouchListener = new OnTouchListener() {

		public boolean onTouch(View view, MotionEvent event) {
			

			if (view instanceof TagView) {
				int action = event.getAction();
				TagView tagView = (TagView) view;
				switch (action) {
				// PRESSED has no case in invalidateColor, so the colour stays as it is.
				case MotionEvent.ACTION_DOWN:
					tagView.setState(State.PRESSED);
					break;

				case MotionEvent.ACTION_UP:
					// Toggles isSelected. Moving to SELECTED makes invalidateColor remove the tag,
					// so a tap on an unselected tag deletes it.
					if(tagView.isSelected){	//当前选择，则不被选择
						tagView.setState(State.NORMAL);
						tagView.isSelected = false;
					} else {	// 如果没有被选次标签则置选标签
						tagView.setState(State.SELECTED);
						tagView.isSelected = true;
					}
					break;

				// A cancelled gesture goes back to the state that matches isSelected.
				case MotionEvent.ACTION_CANCEL:
					if(tagView.isSelected){
						tagView.setState(State.SELECTED);
					} else {
						tagView.setState(State.NORMAL);
					}
					break;
				default:
					break;
				}
			}
			// Returns false so the TextView still gets the event for its own click and focus
			// handling.
			return false;
		}
	};
	
	/**
	 * 非EditText时取消焦点并隐藏软键盘
	 */
	private OnTouchListener edittextListener = new OnTouchListener() {
		
		public boolean onTouch(View v, MotionEvent event) {
			if(!(v instanceof EditText)) {
				((EditText)v).setFocusable(false);
				InputMethodManager inputManager = (InputMethodManager) DosnapApp.getApplication()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(((EditText) v).getWindowToken(),0);
			}
			// Returns false so the input keeps its normal touch handling.
			return false;
		}
	}; 

	private OnFocusChangeListener defaultFocusChangeListener = new OnFocusChangeListener() {
		
		public void onFocusChange(View v, boolean hasFocus) {
			// Losing focus with text adds that text as a tag and resets the hint. Gaining focus
			// sets the text to one space; the input's text watcher sees it ending in a space,
			// passes an empty string to addTag, which skips it, and clears the input. Losing focus
			// while blank only resets the input.
			if(!hasFocus&&!((EditText)v).getText().toString().trim().equals("")) {
				addTag(((EditText)v).getText().toString().trim());
				((EditText)v).setText("");
				((EditText) v).setHint(R.string.defaultView);
			} else if(hasFocus) {
				((EditText)v).setText(" ");
				((EditText)v).setHint(" ");
				InputMethodManager inputManager = (InputMethodManager) DosnapApp.getApplication()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Requests the soft keyboard for the input through the application-wide
				// InputMethodManager.
				inputManager.showSoftInput((EditText)v,0);
			} else if(!hasFocus&&((EditText)v).getText().toString().trim().equals("")) {
				((EditText)v).setText("");
				((EditText) v).setHint(R.string.defaultView);
			}  
		}
	};
	
	public boolean isSelectable() {
		return isSelectable;
	}

	public void setSelectable(boolean isSelectable) {
		this.isSelectable = isSelectable;
	}
	
	/**
	 * 获取设置的Tag的内容集合
	 * @return
	 */
	public String getTagString() {
		int count = getChildCount();
		StringBuilder tag = new StringBuilder();
		// Stops before the last child, the input; each earlier child is cast to TagView. Tags "a"
		// and "b" give "#a #b ".
		for(int index = 0; index < count - 1; index += 1) {
			TagView tagView = (TagView) getTagViewAt(index);
			String texts = tagView.getText().toString();
			tag.append("#" + texts + " ");
		}
		return tag.toString();
	}
	
	public List<TagBean> getTagList() {
		int count = getChildCount();
		List<TagBean> tag = new ArrayList<TagBean>();
		// Builds one TagBean per tag, in child order, with only name set.
		for(int index = 0; index < count - 1; index += 1) {
			TagView tagView = (TagView) getTagViewAt(index);
			String texts = tagView.getText().toString();
			TagBean tagbean = new TagBean();
			tagbean.name=texts;
			tag.add(tagbean);
		}
		return tag;
	}
	
	/**
	 * 微博同步获取标签内容
	 * @return
	 */
	public String getSyncWeiboTags() {
		int count = getChildCount();
		StringBuilder tag = new StringBuilder();
		for(int index = 0; index < count - 1; index += 1) {
			TagView tagView = (TagView) getTagViewAt(index);
			String texts = tagView.getText().toString();
			// Tags "a" and "b" give "#a# #b# ".
			tag.append("#" + texts + "# ");
		}
		return tag.toString();
	}
	
	/**
	 * 删除被选择的tag
	 */
	public void delTagViewSelected() {
		int count = getChildCount();
		// Walks backwards so that removals do not shift the indices still to be visited. The
		// input child is skipped.
		for ( int index = count-1; index >= 0; index -= 1 ) {
			View child = getTagViewAt(index);
			if (!(child instanceof TagView)) {
				continue;
			}
			TagView tagView = (TagView) child;
			if(tagView.isSelected) {
				removeView(tagView);
			}
		}
	}
	
	/**
	 * invalidateColor acts only on NORMAL and SELECTED.
	 */
	public static enum State {
		NORMAL, PRESSED, SELECTED
	};

	@SuppressLint("NewApi")
	class TagView extends TextView {
		
		private State mState = State.NORMAL;
		
		@SuppressLint("NewApi")
		public TagView(Context context, State state, CharSequence text) {
			super(context);
			mState = state;
			this.setBackgroundResource(R.drawable.textview_bg);
			// Uses 10 dp horizontal and 3 dp vertical padding, converted with UIUtils.dip2px.
			this.setPadding(UIUtils.dip2px(10), UIUtils.dip2px(3), UIUtils.dip2px(10), UIUtils.dip2px(3));
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			this.setLayoutParams(lp);
			this.setGravity(Gravity.CENTER);
			// Limits text to 8 ems on one line; longer text is cut in the middle with an ellipsis.
			this.setMaxEms(8);
			this.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			this.setText(text);
			// mTextSize is already in pixels, so the PX unit stops it from being scaled again.
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			this.setSingleLine(true);
			this.setClickable(true);
			this.setFocusableInTouchMode(true);
			this.invalidateColor();
		}
		
		public void setState(State state) {
			mState = state;
			invalidateColor();
			
		}
		
		public State getState () {
			return mState;
		}
		
		/**
		 * Kept apart from mState. Only the touch listener's up and cancel cases read it, and only
		 * the up case changes it.
		 */
		private boolean isSelected = false;
		
		/**
		 * NORMAL sets the gray text colour; SELECTED removes this view from the enclosing group;
		 * PRESSED changes nothing.
		 */
		private void invalidateColor() {

			switch (mState) {
			case NORMAL:
				this.setTextColor(getResources().getColor(R.color.textcolor_gray));
				break;

			case SELECTED:
				// 点击将标签设置为被选状态，直接将标签删除
				SelectableTagGroup.this.removeView(this);
				break;
			default:
				break;

			}

		}
		
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			super.onSizeChanged(w, h, oldw, oldh);
		}
	}
	
	/**
	 * The text input kept as the last child; typing, Done and focus changes all turn its text into
	 * tags.
	 */
	class DefaultView extends EditText {

		@SuppressLint("NewApi")
		public DefaultView(Context context) {
			super(context);
			this.setPadding((int)dp2px(10), (int)dp2px(3), (int)dp2px(10), (int)dp2px(3));
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			this.setLayoutParams(lp);
			this.setGravity(Gravity.CENTER_VERTICAL);
			this.setHint(R.string.defaultView);
			this.setSingleLine(true);
			this.setFocusable(true);
			this.setFocusableInTouchMode(true);
			this.setOnFocusChangeListener(defaultFocusChangeListener);
			
			this.setBackgroundResource(R.drawable.tag_edittext_bg);
			this.setImeOptions(EditorInfo.IME_ACTION_DONE);	
			// userTextWatcher is a field initializer, which runs before this constructor body, so
			// it is already set here.
			this.addTextChangedListener(userTextWatcher);
			this.setOnTouchListener(edittextListener);
			this.setOnEditorActionListener(new OnEditorActionListener() {
				
				// Done with non-blank text adds the trimmed text as a tag. The following setText("
				// ") triggers the watcher, which adds nothing for the blank text and clears the
				// input. Returning true marks every action as handled.
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					switch (actionId) {
					case EditorInfo.IME_ACTION_DONE:
						String str = ((EditText)v).getText().toString().trim();
						if(!str.equals("")) {
							addTag(str);
							((EditText)v).setText(" ");
						}
						break;
					}
					return true;
				}
			});
			// Uses the same pixel size as the tags.
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			this.setHintTextColor(getResources().getColor(R.color.default_add_label));
			this.setTextColor(getResources().getColor(R.color.default_add_label));
		}

		
		protected  boolean keyBoardShown = false;
		
		private TextWatcher userTextWatcher = new TextWatcher() {
			
			// Typing "cat " adds the tag "cat" and clears the input; the clearing call re-enters
			// here with empty text, which ends the cycle.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				if(str.endsWith(" ")){
					addTag(str.trim());
		        	DefaultView.this.setText("");
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			public void afterTextChanged(Editable s) {
			}
		};

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
				super.onSizeChanged(w, h, oldw, oldh);
		}
	}
	

	/**
	 * Holds plain width and height; this group reads no margins or gravity from them.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public LayoutParams (Context c, AttributeSet attrs){
			super (c, attrs);
		}
		
		public LayoutParams (int width , int height){
			super (width, height);
		}
		
		public LayoutParams (ViewGroup.LayoutParams source){
			super (source);
		}
	}
}
