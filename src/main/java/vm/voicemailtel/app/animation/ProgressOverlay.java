package vm.voicemailtel.app.animation;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import vm.voicemailtel.app.R;

/**
 * This progress overlay is shown over the 
 * whole root view of the activity, making the app inaccessible 
 * during network calls.
 */
public class ProgressOverlay extends View {

	private static final String TAG = "PROGRESS_OVERLAY";

	/**
	 * Only one overlay exists at a time, and it is tied to the context it was created with until
	 * that activity is destroyed.
	 */
	private static ProgressOverlay instance;
	
	private Context mContext;
	private ViewGroup mRootView;
	private View mLayout;
	/**
	 * Counts pending show() calls so that overlapping requests share one overlay. For example, two
	 * show() calls and one hide() leave the count at 1, and the overlay stays visible.
	 */
	private volatile int numRequests = 0;
	
	/**
	 * Progress overlay
	 * (shows a spinner)
	 * @param context Context of the Activity Progress is shown in
	 */
	private ProgressOverlay(Context context) {
		super(context);
		mContext = context;
		// The context must be an Activity, or this cast throws. The overlay covers the activity's
		// content view.
		mRootView = (ViewGroup)((Activity)context).findViewById(android.R.id.content);
	}
	
	/**
	 * Progress overlay with custom root view
	 * @param context Context of the Activity Progress is shown in
	 * @param layout The view group the overlay is added to
	 */
	private ProgressOverlay(Context context, ViewGroup layout) {
		super(context);
		mContext = context;
		mRootView = layout;
	}
	
	/**
	 * Show overlay
	 */
	public void show() {
		
		// Create layout
		if (mLayout == null) {
			mLayout = View.inflate(mContext, R.layout.net_loader, null);
			// setAlpha takes 0 to 255, so 80 keeps the dimmed background mostly see-through.
			mLayout.findViewById(R.id.layout_overlay).getBackground().setAlpha(80);
	
			// make clickable so it consumes touches, otherwise it's possible
			// to click the activity's views below
			mLayout.setClickable(true);
	
			// These must be RelativeLayout params, because the cast and addRule calls below depend
			// on them.
			mLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayout.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			mLayout.setLayoutParams(params);
			mRootView.addView(mLayout);
		}
		
		// Show
		numRequests++;
		
		// Only the first pending request changes visibility; later calls just add to the count.
		if (numRequests <= 1) {
			mLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hide loading progress
	 */
	public void hide() {
		numRequests--;
		
		// The view stays attached and is only hidden, so the next show() reuses it without
		// inflating again.
		if ((numRequests <= 0) && (mLayout != null)) {
			mLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hide loading progress if condition is true
	 */
	public void hideIf(boolean condition) {
		if(condition) {
			hide();
		}
	}
	
	/**
	 * Remove the overlay view from the root ViewGroup
	 * once no requests are pending. A later show() adds it again.
	 */
	public void dismiss() {
		numRequests--;
		
		if ((numRequests <= 0) && (mLayout != null)) {
			mRootView.removeView(mLayout);
			mLayout = null;
		}
	}
	
	/**
	 * Get ProgressOverlay instance
	 * @param context Activity Context
	 * @return ProgressOverlay
	 */
	public static ProgressOverlay getInstance(Context context) {
		
		// Contexts are compared by identity, so a new Activity instance gets a new overlay. The
		// old overlay is first removed from its own root view.
		if ((instance == null) || (context != instance.mContext)) {
			if (instance != null) {
				instance.numRequests = 0;
				instance.dismiss();
			}
			instance = new ProgressOverlay(context);
			instance.numRequests = 0;
		}
		
		return instance;
	}

	/**
	 * Forgets the overlay of an activity that is being destroyed, so that it is not kept alive.
	 * @param context Activity Context
	 */
	public static void release(Context context) {
		if ((instance != null) && (context == instance.mContext)) {
			instance = null;
		}
	}
}
