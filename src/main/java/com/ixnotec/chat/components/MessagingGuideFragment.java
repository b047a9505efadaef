/*
 * Fragment that loads a guide by its id through GuideManager and draws it with a RenderingEngine
 * into the guide container. On first creation it shows a progress dialog while configs load, then
 * registers itself as the transition handler's view-change listener, so later view changes replace
 * the container's contents. Because the instance is retained, a recreated view reuses the existing
 * engine. On teardown it reports an unfinished guide to GuideEventsService, clears the engine and
 * tells the manager when views detach. Clicks on agent links are sent to an optional listener.
 */
package com.ixnotec.chat.components;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.LayoutRes;

import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.R;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.span.Element;
import com.ixnotec.chatui.AgentLinkMovementMethod;
import com.ixnotec.guide.GuideManager;
import com.ixnotec.richengine.GuideEventsService;
import com.ixnotec.richengine.RenderingEngine;
import com.ixnotec.richengine.render.util.TransitionHandler;
import com.ixnotec.util.Util;

public class MessagingGuideFragment extends NuanceFragment implements TransitionHandler.OnViewChangeListener {

    public static final String TAG = MessagingGuideFragment.class.getSimpleName();

    /**
     * Taken from the "guideID" argument in onCreate and passed to getGuideConfigs.
     */
    private String guideID;
    /**
     * Assigned from the return value of getGuideConfigs, and the success callback reads it. The
     * callback therefore depends on the field being set before it fires.
     */
    public RenderingEngine rEngine;
    public GuideManager manager;

    private NuanceProgressDialog progressDialog;
    /**
     * Set by setLinkClickListener and cleared in onDestroyView. Clicks are dropped while it is
     * null.
     */
    protected TranscriptFragment.LinkClickListener linkClickListener;

    interface LinkClickListener{
        void onAgentLinkMovementMethod(String link);
    }


    /**
     * Registered on the shared AgentLinkMovementMethod each time the view is built, and forwards
     * clicks to linkClickListener.
     */
    AgentLinkMovementMethod.OnLinkClickListener agentLinkClickListener = new AgentLinkMovementMethod.OnLinkClickListener() {
        @Override
        public void onClick(String url) {
            if(linkClickListener!=null){
                linkClickListener.onAgentLinkMovementMethod(url);
            }
        }

        @Override
        public void onClick(Element element) {
            if(linkClickListener!=null){
                linkClickListener.onAgentLinkMovementMethod(element);
            }

        }
    };

    /**
     * The args should contain "guideID", which onCreate reads.
     */
    public static MessagingGuideFragment getInstance(Bundle args) {
        MessagingGuideFragment fragment = new MessagingGuideFragment();
        fragment.setArguments(args);
        // The manager is set here; onCreate falls back to the shared instance for fragments built
        // any other way.
        fragment.manager = GuideManager.getInstance();
        return fragment;
    }

    @Override
    public void onCreate(Bundle inState) {
        Log.d(TAG, "Coming into onCreate");
        super.onCreate(inState);
        // Keeps this instance, with rEngine and manager, across configuration changes, so
        // onCreateView can reuse the engine rather than reload its configs.
        setRetainInstance(true);
        if (manager == null) {
            manager = GuideManager.getInstance();
        }
        final Bundle args = getArguments();
        if (args != null) {
            guideID = args.getString("guideID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "Coming into onCreateView");
        @LayoutRes final int layoutResId = R.layout.messaging_guide_fragment;
        final View view = inflater.inflate(layoutResId, container, false);
        // Configs load on first creation or when no engine was retained; otherwise the retained
        // engine renders straight into the new container.
        if (savedInstanceState == null || rEngine == null) {
            showSpinner();
            rEngine = manager.getGuideConfigs(guideID, new OnSuccessListener<Response>() {
                @Override
                public void onResponse(Response response) {
                    rEngine.getTransitionHandler().setOnViewChangeListener(MessagingGuideFragment.this);
                    // Rendering starts only after the configs arrive, using the view inflated by
                    // this call.
                    rEngine.initRendering(getContext(), (ViewGroup) view.findViewById(R.id.guidecontainer));
                    view.invalidate();
                    hideSpinner();
                }
            }, new OnErrorListener() {
                @Override
                public void onErrorResponse(Response error) {
                    // If the configs fail to load and the fragment is still attached, it removes
                    // itself by popping the back stack.
                    if(getActivity()!=null)
                        getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        } else {
            rEngine.initRendering(getContext(), (ViewGroup) view.findViewById(R.id.guidecontainer));
            view.invalidate();
        }
        AgentLinkMovementMethod.getInstance().setOnLinkClickListener(agentLinkClickListener);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) progressDialog.dismiss();
        // If the guide has not ended, the visible node and the engine info are reported as an
        // ended automaton before the engine is cleared and dropped.
        if (!rEngine.isGuideEnded())
            GuideEventsService.automatonEnded(manager.currentVisibileNode(rEngine), "", "", false, false, rEngine.getInfo());
        rEngine.clear();
        rEngine = null;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        linkClickListener = null;
        // The engine stays in the field here, so a retained instance can render it into the next
        // view.
        manager.onViewDetached(rEngine);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The dialog was built with the activity this fragment is leaving, so it is dismissed on
        // detach.
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    public void onEnd() {
        if(getActivity()!=null)
            getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewChange(String viewName, String viewArgs) {
        // The manager is told the old view is gone, then the container is emptied and the named
        // view is rendered. The keyboard is hidden and the container is redrawn last.
        GuideManager.getInstance().onViewRemoved(rEngine);
        ViewGroup view = (ViewGroup)getView().findViewById(R.id.guidecontainer);
        view.removeAllViewsInLayout();
        rEngine.renderViewByName(viewName, viewArgs);
        if (getActivity() != null) Util.hideKeyboard(getActivity().getCurrentFocus(), getContext());
        view.invalidate();
    }


    @Override
    public void onViewChangeError(String message) {
        if (getActivity() != null) Util.hideKeyboard(getActivity().getCurrentFocus(), getContext());
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    private void showSpinner() {
        // Created lazily once and reused for later shows.
        if (progressDialog == null) {
            progressDialog = new NuanceProgressDialog(getActivity(), getStringResource("guide_loading_message", R.string.guide_loading_message));
        }
        progressDialog.show();
    }

    private void hideSpinner() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The listener receives clicks forwarded by agentLinkClickListener until the view is
     * destroyed.
     */
    public void setLinkClickListener(TranscriptFragment.LinkClickListener agentLinkClickListener) {
        this.linkClickListener = agentLinkClickListener;
    }
}
