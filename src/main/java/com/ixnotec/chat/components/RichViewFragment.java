/*
 * Hosts a widget drawn by a RenderingEngine inside this fragment's rich_view_container, built from
 * a payload in the fragment arguments. onCreate registers the fragment on the GlobalBus and
 * onDestroy unregisters it, and onCreateView draws the widget. The fragment closes itself through
 * closeFragment when the close icon is tapped, when the transition handler reports onEnd, or when
 * any CustomActionEvent is posted. onViewChange swaps the rendered view in place, using the same
 * engine, when the handler reports a transition.
 */
package com.ixnotec.chat.components;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ixnotec.chat.AppResources;
import com.ixnotec.guide.GuideManager;
import com.ixnotec.guide.NuanceTransitionHandler;
import com.ixnotec.richengine.RenderingEngine;
import com.ixnotec.richengine.event.CustomActionEvent;
import com.ixnotec.richengine.event.GlobalBus;
import com.ixnotec.richengine.render.util.TransitionHandler;
import com.ixnotec.richengine.store.WidgetData;
import com.ixnotec.util.Util;

import org.greenrobot.eventbus.Subscribe;

@SuppressLint("ValidFragment")
public class RichViewFragment extends Fragment implements TransitionHandler.OnViewChangeListener {

	/**
	 * closeFragment looks the fragment up by this tag, so the fragment must be added under TAG for
	 * the removal step to find it.
	 */
	public static final String TAG = RichViewFragment.class.getName();
	/**
	 * Argument key whose value "optional" shows the close icon; any other value hides it.
	 */
	public static final String WIDGET_ACTION = TAG + ".WIDGET_ACTION";
	public static final String GUIDE_VIEW_PAYLOAD = TAG + ".GUIDE_VIEW_PAYLOAD";

	/**
	 * Set by drawWidget or drawWidget1, and reset to null by closeFragment, so it is null before
	 * drawing and after closing.
	 */
	RenderingEngine engine;

	/**
	 * The engine is set to null after cleanup, so a later call (for example a CustomActionEvent
	 * after onEnd) skips the engine steps, and onDestroy does not clear it a second time.
	 */
	private void closeFragment() {
		Fragment dialog = getActivity().getSupportFragmentManager().findFragmentByTag(TAG);
		if(dialog != null){
			getActivity().getSupportFragmentManager().beginTransaction().remove(dialog).commit();
		}
		if(engine != null){
			engine.clear();
			GuideManager.getInstance().onViewRemoved(engine);
			engine = null;
		}
	}

	/**
	 * The match on "optional" is exact and case-sensitive, so "Optional" still counts as
	 * mandatory.
	 */
	private boolean isWidgetActionMandatory(){
		boolean isMandatory = true;
		if(getArguments().getString(WIDGET_ACTION).equals("optional"))
			isMandatory = false;
		return isMandatory;
	}

	public static RichViewFragment newInstance(Bundle args){
		RichViewFragment dialog = new RichViewFragment();
		dialog.setArguments(args);
		return dialog;
	}

	/**
	 * Returns false after hiding the view, so onCreateView attaches no click listener to a close
	 * icon that cannot be seen.
	 */
	private boolean showClose(View view){
		if(isWidgetActionMandatory()) {
			view.setVisibility(View.GONE);
			return false;
		}
		return true;
	}

	/**
	 * A null payload leaves the engine and the container untouched; otherwise a fresh engine is
	 * filled from the payload by GuideManager before it renders into the container.
	 */
	public void drawWidget(View view){
		String payload = getArguments().getString(GUIDE_VIEW_PAYLOAD);
		if(payload != null){
			engine = new RenderingEngine(new NuanceTransitionHandler());
			GuideManager.getInstance().getGuideConfigs(engine, payload, null, null, false, true);
			engine.initRendering(getContext(),
					(LinearLayout) view.findViewById(AppResources.ViewIds.rich_view_container));
			view.invalidate();
		}
	}

	/**
	 * Takes a prebuilt engine from WidgetData and, unlike drawWidget, registers this fragment as
	 * the view change listener so onViewChange receives transitions.
	 */
	public void drawWidget1(View view){
		WidgetData data = getArguments().getParcelable(GUIDE_VIEW_PAYLOAD);
		if(data != null){
			engine = data.getEngine();
			engine.getTransitionHandler().setOnViewChangeListener(this);
			engine.initRendering(getContext(),
					(LinearLayout) view.findViewById(AppResources.ViewIds.rich_view_container));
			view.invalidate();
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The check matters because EventBus throws when the same subscriber is registered twice.
		if (!GlobalBus.getBus().isRegistered(this)) {
			GlobalBus.getBus().register(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(AppResources.layout.fragment_rich_view_dialog,container,false);
		View imgClose = view.findViewById(AppResources.ViewIds.img_close);
		if(showClose(imgClose))
			imgClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					closeFragment();
				}
			});
		// Without arguments the container stays empty and only the close icon logic has run.
		if(getArguments() != null){
			if(savedInstanceState == null) {
				drawWidget(view);
			}else{
				// A recreated instance has a null engine here, so it is drawn again from the arguments.
				if(engine != null){
					engine.initRendering(getContext(),
							(LinearLayout) view.findViewById(AppResources.ViewIds.rich_view_container));
					view.invalidate();
				}else{
					drawWidget(view);
				}
			}
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(engine != null) {
			engine.clear();
		}
		// After this call onEvent no longer receives events, so a destroyed fragment is not asked
		// to close.
		GlobalBus.getBus().unregister(this);
	}

	@Override
	public void onEnd() {
		closeFragment();
	}

	/**
	 * Any CustomActionEvent closes the fragment, whatever it carries.
	 */
	@Subscribe
	public void onEvent(CustomActionEvent event) {
		closeFragment();
	}

	@Override
	public void onViewChange(String viewName, String viewData) {
		// The old view is reported as removed before the container is emptied and the named view
		// is rendered into it.
		GuideManager.getInstance().onViewRemoved(engine);
		ViewGroup container = (ViewGroup) getView().findViewById(AppResources.ViewIds.rich_view_container);
		// This removal does not request a layout pass, so the invalidate at the end is what
		// redraws the container.
		container.removeAllViewsInLayout();
		engine.renderViewByName(viewName, viewData);
		// The keyboard is hidden only while the fragment is attached, because the focus lookup
		// needs the activity.
		if(getActivity() != null){
			Util.hideKeyboard(getActivity().getCurrentFocus(), getContext());
		}
		container.invalidate();

	}

	@Override
	public void onViewChangeError(String error) {

	}
}
