/*
 * Keeps one lazily created manager that holds the open account dialog. Its static helpers forward
 * to that dialog, or do nothing when the manager or the dialog is absent. Pages sit as a stack of
 * child views in a content ViewGroup: swapView pushes a new page and removeLastView pops the top
 * one. Each plays the outgoing page's hide animation and posts the rest of the change after half
 * of that animation's duration. release clears both the dialog and the manager, so the next
 * getInstance starts fresh.
 */
package com.bralaro.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.norretro.viewinterface.SdkViewPanel;

/**
 * SdkView 管理类
 */
public class DialogManager
{

	AccountPagesDialog currentDialog;

	static DialogManager instance;

	public static DialogManager getInstance()
	{
		if (instance == null)
		{
			instance = new DialogManager();
		}
		return instance;
	}

	private DialogManager()
	{
	}

	public static void setContext(Context context)
	{
		if (instance != null && instance.currentDialog != null)
		{
			instance.currentDialog.setContext(context);
		}
	}

	public void setCurrentDialog(AccountPagesDialog dialog)
	{
		// Only the first dialog is kept, and later calls are ignored until release clears it.
		if (currentDialog == null)
		{
			this.currentDialog = dialog;
		}
	}

	/**
	 * SDK dialog是否正在打开
	 */
	public static boolean isActive()
	{
		return instance != null && instance.currentDialog != null;
	}

	/**
	 * 释放对象
	 */
	public static void release()
	{
		if (instance != null)
		{
			instance.currentDialog = null;
			instance = null;
		}
	}

	public static Activity getCurrentActivity()
	{
		if (instance != null && instance.currentDialog != null)
		{
			return instance.currentDialog.getOwnerActivity();
		}
		return null;
	}

	public static void showProgress()
	{
		if (instance != null && instance.currentDialog != null)
		{
			instance.currentDialog.showProgress();
		}
	}

	public static void hideProgress()
	{
		if (instance != null && instance.currentDialog != null)
		{
			instance.currentDialog.hideProgress();
		}
	}

	/**
	 * 关闭
	 */
	public static void dismissCurrent()
	{
		if (instance != null && instance.currentDialog != null)
		{
			instance.currentDialog.dismiss();
		}
	}

	/**
	 * 附加一个View
	 */
	public static boolean attachView(View v)
	{
		// Views that are not SdkViewPanel are refused with false, and so are calls made while no
		// dialog is open.
		if (instance != null && instance.currentDialog != null && v instanceof SdkViewPanel)
		{
			instance.currentDialog.addView(v);
			instance.currentDialog.showPanelTitle((SdkViewPanel) v);
			return true;
		}
		return false;
	}

	/**
	 * 切换页面
	 */
	public static void swapView(final ViewGroup content, final View view)
	{
		// Nothing is added to an empty container, because the new view only follows an existing
		// top view.
		if (content.getChildCount() > 0)
		{
			View top = content.getChildAt(content.getChildCount() - 1);
			String className = top.getClass().getName();
			String newClassName = view.getClass().getName();
			// A page of the same class as the current top is not pushed again.
			if (className.equals(newClassName))
			{
				return;
			}
			long time = DialogManager.playHideAnimation(content.getChildAt(content.getChildCount() - 1), null);
			// Example: a 300 ms hide animation posts the add at 150 ms, so the two animations
			// overlap. With no animation the delay is 0.
			content.postDelayed(new AddViewRunnable(content, view, top) , time / 2);
		}
	}

	/**
	 * 返回上一层
	 */
	public static boolean removeLastView(final ViewGroup content)
	{
		if (content == null)
			return false;
		else{
			
			// An interactive panel consumes the back request: true is returned and nothing is
			// removed.
			if (content instanceof SdkViewPanel && ((SdkViewPanel)content).isInteractive())
			{
				return true;
			}
		}

		// The bottom page is never popped. With one child or none, nothing changes and false is
		// returned.
		if (content.getChildCount() > 1)
		{

			View top = content.getChildAt(content.getChildCount() - 1);
			View previous = content.getChildAt(content.getChildCount() - 2);

			long time = DialogManager.playHideAnimation(content.getChildAt(content.getChildCount() - 1), null);
			content.postDelayed(new SwitchViewRunnable(previous, top, content) , time / 2);
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * 播放View动画
	 */
	static void playShowAnimation(View view, Animation.AnimationListener listener)
	{
		try
		{
			Animation ani = ((SdkViewPanel) view).createShowAnimation(listener);
			view.startAnimation(ani);
		} catch (Exception e)
		{
			// 此View不存在动画
		}
	}

	private static long playHideAnimation(View view, Animation.AnimationListener listener)
	{
		try
		{
			// A view that is not an SdkViewPanel throws on the cast and lands in the catch, which
			// gives a duration of 0.
			Animation ani = ((SdkViewPanel) view).createHideAnimation(listener);
			view.startAnimation(ani);
			return ani.getDuration();
		} catch (Exception e)
		{
			// 此View不存在动画
		}
		return 0;
	}

}
