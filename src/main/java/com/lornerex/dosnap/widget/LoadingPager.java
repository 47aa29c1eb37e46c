/*
 * Stacks a loading, an error and an empty view in one FrameLayout, adds a success view from the
 * subclass the first time the state reaches success, and shows only the layer that matches mState.
 * init inflates the first three layers and refreshes. show moves an unloaded, failed or empty
 * pager to loading. LoadTask calls the subclass's load and hands the result to
 * UIUtils.runInMainThread, where mState is set and showPager updates which layer is visible.
 */
package com.lornerex.dosnap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.utils.UIUtils;

/*
 * 优化加载的视图
 */
public abstract class LoadingPager extends FrameLayout
{

	/**
	 * Each layer fills the frame; mSucessView stays null until the first refresh in the success
	 * state.
	 */
	private View				mLoadingView;
	private View				mErrorView;
	private View				mEmptyView;
	private View				mSucessView;

	public static final int		TAB_UNLOADING	= 1;							// 未加载
	public static final int		TAB_LOADING		= 2;							// 正在加载
	public static final int		TAB_ERROR		= 3;							// 加载错误
	public static final int		TAB_EMPTY		= 4;							// 空
	public static final int		TAB_SUCESS		= 5;							// 成功

	/**
	 * Holds one of the TAB_ constants; init, show and LoadTask write it, and showPager reads it.
	 */
	public int					mState;

	private void init()
	{
		mState = TAB_UNLOADING;
		// 帧布局每一个视图在不同的层上，帧布局，默认的层次都在一个层上
		// 加载视图
		mLoadingView = createLoadingView();
		// A layer is added only when inflation gave a view, and showPager checks the same fields
		// before using them.
		if (mLoadingView != null)
		{
			this.addView(mLoadingView, new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		// 加载错误视图
		mErrorView = createErrorView();
		if (mErrorView != null)
		{
			addView(mErrorView, new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		// 加载为空视图
		mEmptyView = createEmptyView();
		if (mEmptyView != null)
		{
			addView(mEmptyView, new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		showSafePager();
	}

	/*
	 * 加载页面在主线程中调用
	 */
	private void showSafePager()
	{
		UIUtils.runInMainThread(new Runnable()
		{

			@Override
			public void run()
			{
				showPager();
			}
		});
	}

	/*
	 * 调整所有的界面的展示
	 */
	protected void showPager()
	{
		/** Loading View的显示逻辑 */
		if (this.mLoadingView != null)
		{
			// 未加载或加载中时显示加载中的视图
			this.mLoadingView.setVisibility(mState == TAB_UNLOADING
					|| mState == TAB_LOADING ? View.VISIBLE
					: View.INVISIBLE);
		}
		/** Error View的显示逻辑 */
		if (this.mErrorView != null)
		{
			this.mErrorView.setVisibility(mState == TAB_ERROR ? View.VISIBLE
					: View.INVISIBLE);
		}
		/** Empty View的显示逻辑 */
		if (this.mEmptyView != null)
		{
			this.mEmptyView.setVisibility(mState == TAB_EMPTY ? View.VISIBLE
					: View.INVISIBLE);
		}
		/** Sucess View的显示逻辑 */
		// 根据成功加载视图的加载状态作出显示
		// 帧布局的添加控件只有当有用的时候才加进去，如果没有多做界面的显示和消失做的多于
		if (this.mState == TAB_SUCESS && this.mSucessView == null)
		{
			// 调用创建一个成功加载的View界面
			mSucessView = createSuccessView();
			// Built once and added last, so it lies on the top layer; later refreshes only change
			// its visibility.
			addView(mSucessView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}
		// Layers are hidden with INVISIBLE rather than GONE, so each keeps its measured size.
		if (mSucessView != null)
		{
			this.mSucessView.setVisibility(mState == TAB_SUCESS ? View.VISIBLE : View.INVISIBLE);
		}
	}

	// 创建为空的View
	private View createEmptyView()
	{
		return UIUtils.inflate(R.layout.loading_page_empty);
	}

	// 创建加载错误的View
	private View createErrorView()
	{
		return UIUtils.inflate(R.layout.loading_page_error);
	}

	// 创建加载中的View
	private View createLoadingView()
	{
		return UIUtils.inflate(R.layout.loading_page_loading);
	}

	public abstract View createSuccessView();

	public LoadingPager(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public LoadingPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public LoadingPager(Context context)
	{
		super(context);
		init();
	}

	/**
	 * Maps a load outcome to its state constant; for example, getValue gives 3 for ERROR.
	 */
	public enum LoadResult
	{
		ERROR(TAB_ERROR), EMPTY(TAB_EMPTY), SUCESS(TAB_SUCESS);
		int	value;

		LoadResult(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}
	};

	/**
	 * Example: from TAB_ERROR the first check gives TAB_UNLOADING and the second gives
	 * TAB_LOADING, so the loading view shows. From TAB_SUCESS or TAB_LOADING the state is kept and
	 * the views are only refreshed. This method does not start a LoadTask.
	 */
	public void show()
	{
		if (mState == TAB_ERROR || mState == TAB_EMPTY)
		{
			mState = TAB_UNLOADING;
		}
		if (mState == TAB_UNLOADING)
		{
			mState = TAB_LOADING;
		}
		showSafePager();
	}

	/** 子类必须实现的抽象方法，加载数据 */
	public abstract LoadResult load();

	/** 加载数据的任务 */
	public class LoadTask implements Runnable
	{
		@Override
		public void run()
		{
			// load runs on whichever thread runs this task; only the state change and the refresh
			// are handed to the main thread.
			final LoadResult loadResult = load();
			// 回到主线程中更新UI
			UIUtils.runInMainThread(new Runnable()
			{

				@Override
				public void run()
				{
					mState = loadResult.getValue();// 由开发者来决定加载的结果；
					showPager();

				}
			});
		}
	}

}
