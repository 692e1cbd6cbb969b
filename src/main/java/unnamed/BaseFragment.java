/*
 * Base for the app's fragments: each lifecycle callback pushes its event into lifecycleProvider so
 * Rx streams can end at a chosen event, onCreateView inflates and binds the layout and registers
 * with EventUtils when the subclass asks, and onDestroyView reverses that. Visibility is worked
 * out from resume, pause and hidden changes together, and the first time the fragment is shown
 * startRefreshWhenReady is called.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.base.lib.util.EventUtils;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Inflates the layout, binds its views, and tells the fragment when it is shown, hidden and first
 * ready to load its data.
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected Context context;
    /**
     * A BehaviorSubject gives a new subscriber the latest event, so a stream bound midway still
     * knows where the lifecycle stands.
     */
    protected final BehaviorSubject<FragmentEvent> lifecycleProvider = BehaviorSubject.create();
    private Unbinder unbinder;
    /**
     * Set at the first show and never reset here, so startRefreshWhenReady(true) runs at most once
     * per instance, even when the view is re-created.
     */
    private boolean refreshStarted;

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    public void startRefreshWhenReady(boolean isRefresh) {
    }

    public void onUserVisibleChanged(boolean isVisible) {
    }

    public boolean isRegisterEventBus() {
        return false;
    }

    /** True when the fragment handled the back press. */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The stream ends when the lifecycle reaches event; bindUntilEvent(DESTROY_VIEW) ends a
     * request when the view goes away.
     */
    public <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleProvider, event);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        lifecycleProvider.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleProvider.onNext(FragmentEvent.CREATE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        lifecycleProvider.onNext(FragmentEvent.CREATE_VIEW);
        // Registration follows the view: it is undone in onDestroyView, so isRegisterEventBus must
        // answer the same both times.
        if (isRegisterEventBus()) {
            EventUtils.getInstance().register(this);
        }
        initView(savedInstanceState);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleProvider.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleProvider.onNext(FragmentEvent.RESUME);
        // A fragment resumed while hidden is not shown; it becomes visible later through
        // onHiddenChanged(false).
        if (!isHidden()) {
            shown();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onUserVisibleChanged(false);
        } else {
            shown();
        }
    }

    /**
     * Visibility is reported on every show, while the first-load refresh is started only once.
     */
    private void shown() {
        onUserVisibleChanged(true);
        if (!refreshStarted) {
            refreshStarted = true;
            startRefreshWhenReady(true);
        }
    }

    @Override
    public void onPause() {
        // Pausing reports not visible even when the fragment was already hidden, so a subclass can
        // get onUserVisibleChanged(false) twice in a row.
        lifecycleProvider.onNext(FragmentEvent.PAUSE);
        onUserVisibleChanged(false);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleProvider.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Emitted before unbinding, so streams bound to DESTROY_VIEW stop before the views they
        // touch are released.
        lifecycleProvider.onNext(FragmentEvent.DESTROY_VIEW);
        if (isRegisterEventBus()) {
            EventUtils.getInstance().unregister(this);
        }
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleProvider.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleProvider.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }
}
