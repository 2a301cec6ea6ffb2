/*
 * Gives view models one helper that turns a CallResult into UI state. Empty, Failure and Loading
 * become a StateHolder posted on the caller's shared state LiveData, while Success data goes into
 * a fresh LiveData that is returned.
 */
package com.peldeno.pini.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.peldeno.pini.network.api.CallResult;
import com.peldeno.pini.network.api.RequestState;
import com.peldeno.pini.network.api.StateHolder;

public class BaseViewModel extends ViewModel {
    protected final <T> LiveData<T> postResult(MutableLiveData<StateHolder> apiStateLiveData, final CallResult<? extends T> callResult) {
        final MutableLiveData<T> resultLiveData = new MutableLiveData<>();
        // Any other subtype, or a null callResult, matches no branch: nothing is posted and the
        // returned LiveData stays without a value.
        if (callResult instanceof CallResult.Empty) {
            RequestState requestState = new RequestState();
            requestState.setActive(true);

            StateHolder stateHolder = new StateHolder();
            stateHolder.setState(requestState);
            stateHolder.setLoading(false);

            // postValue hands the value to the main thread, so several posts in quick succession
            // may deliver only the last StateHolder.
            apiStateLiveData.postValue(stateHolder);
        } else if (callResult instanceof CallResult.Failure) {
            RequestState requestState = new RequestState();
            requestState.setCode(((CallResult.Failure) callResult).getStatusCode());
            requestState.setMessage(((CallResult.Failure) callResult).getErrorMessage());

            StateHolder stateHolder = new StateHolder();
            stateHolder.setState(requestState);
            stateHolder.setLoading(false);


            apiStateLiveData.postValue(stateHolder);
        } else if (callResult instanceof CallResult.Success) {
            // setValue must run on the main thread, unlike the postValue calls. Observers of the
            // returned LiveData see the data at once.
            resultLiveData.setValue(((CallResult.Success<? extends T>) callResult).getData());
        } else if (callResult instanceof CallResult.Loading) {
            // Loading sets the loading flag and attaches no RequestState, unlike Empty and
            // Failure.
            StateHolder stateHolder = new StateHolder();
            stateHolder.setLoading(true);
            apiStateLiveData.postValue(stateHolder);
        }
        return resultLiveData;
    }
}
