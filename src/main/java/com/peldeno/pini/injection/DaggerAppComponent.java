/*
 * Builds the app's object graph in the shape Dagger's Android support expects. The builder takes
 * the Application, the constructor wires all providers once, and inject gives the application a
 * dispatching injector keyed by activity class. When an activity is injected, that injector picks
 * the matching builder, which makes a small subcomponent that sets the activity's view model
 * factory and a fresh dispatching injector. The network stack, repository and view model factory
 * are built lazily once per component and shared by all activities; subcomponents are new on every
 * request.
 */
package com.peldeno.pini.injection;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import com.peldeno.pini.MTApplication;
import com.peldeno.pini.MTApplicationInjector;
import com.peldeno.pini.activities.MainActivity;
import com.peldeno.pini.intercom.activities.IntercomCallActivity;
import com.peldeno.pini.intercom.activities.IntercomCallActivityInjector;
import com.peldeno.pini.intercom.activities.IntercomGridActivity;
import com.peldeno.pini.intercom.activities.IntercomGridActivityInjector;
import com.peldeno.pini.intercom.activities.IntercomLogActivity;
import com.peldeno.pini.intercom.activities.IntercomLogActivityInjector;
import com.peldeno.pini.intercom.activities.IntercomMainActivity;
import com.peldeno.pini.intercom.activities.IntercomMainActivityInjector;
import com.peldeno.pini.intercom.activities.tempKey.TempKeyActivity;
import com.peldeno.pini.intercom.activities.tempKey.TempKeyActivityInjector;
import com.peldeno.pini.intercom.activities.tempKey.TempKeyCreatorActivity;
import com.peldeno.pini.intercom.activities.tempKey.TempKeyCreatorActivityInjector;
import com.peldeno.pini.intercom.activities.tempKey.TempKeyViewActivity;
import com.peldeno.pini.intercom.activities.tempKey.TempKeyViewActivityInjector;
import com.peldeno.pini.network.api.ApiService;
import com.peldeno.pini.di.IntercomRepositoryFactory;
import com.peldeno.pini.di.IntercomRepository;
import com.peldeno.pini.viewmodels.MainActivityViewModelFactory;
import com.peldeno.pini.viewmodels.IntercomMainViewModelFactory;
import com.peldeno.pini.viewmodels.TempKeyViewModelFactory;
import com.peldeno.pini.viewmodels.IntercomGridViewModel;
import com.peldeno.pini.viewmodels.IntercomLogsViewModel;
import com.peldeno.pini.viewmodels.IntercomMainViewModel;
import com.peldeno.pini.viewmodels.MainActivityViewModel;
import com.peldeno.pini.viewmodels.MainViewModelFactory;
import com.peldeno.pini.viewmodels.IntercomGridViewModelFactory;
import com.peldeno.pini.viewmodels.IntercomLogsViewModelFactory;
import com.peldeno.pini.viewmodels.TempKeyViewModel;
import com.peldeno.pini.viewmodels.ViewModelMapFactory;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.Collections;
import java.util.Map;

/**
 * The suppressed warnings cover the raw Provider casts used to store typed providers in the
 * activity and view model maps under wildcard value types.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAppComponent implements AppComponent {
    // Each of these eight builder providers returns a new builder on every get;
    // mapActivityInjectors files each one under its activity class.
    private Provider<MainSubcomponent.Builder> mainSubcomponentBuilderProvider;

    // Filed under IntercomGridActivity in mapActivityInjectors.
    private Provider<IntercomGridSubcomponent.Builder> gridSubcomponentBuilderProvider;

    // Filed under IntercomMainActivity in mapActivityInjectors.
    private Provider<IntercomMainSubcomponent.Builder> intercomMainSubcomponentBuilderProvider;

    // Filed under IntercomLogActivity in mapActivityInjectors.
    private Provider<IntercomLogSubcomponent.Builder> logSubcomponentBuilderProvider;

    // Filed under IntercomCallActivity in mapActivityInjectors.
    private Provider<IntercomCallSubcomponent.Builder> callSubcomponentBuilderProvider;

    // Filed under TempKeyActivity in mapActivityInjectors.
    private Provider<TempKeySubcomponent.Builder> tempKeySubcomponentBuilderProvider;

    // Filed under TempKeyViewActivity in mapActivityInjectors.
    private Provider<TempKeyViewSubcomponent.Builder> tempKeyViewSubcomponentBuilderProvider;

    // Filed under TempKeyCreatorActivity in mapActivityInjectors.
    private Provider<TempKeyCreatorSubcomponent.Builder> tempKeyCreatorSubcomponentBuilderProvider;

    // Returns the one Application given to the builder; it needs no DoubleCheck because
    // InstanceFactory holds a fixed instance.
    private Provider<Application> applicationProvider;

    // Memoized, so the component has one logging interceptor, created when the client is first
    // requested.
    private Provider<HttpLoggingInterceptor> interceptorProvider;

    // One OkHttpClient per component, built around the single interceptor above.
    private Provider<OkHttpClient> clientProvider;

    // One ApiService per component, built on the single client.
    private Provider<ApiService> apiProvider;

    // One repository per component, handed to all five view model providers, so every screen works
    // against the same repository instance.
    private Provider<IntercomRepository> intercomRepositoryProvider;

    // Not wrapped in DoubleCheck, so every get goes straight to its factory; the same holds for
    // the other four view model providers.
    private Provider<MainActivityViewModel> mainActivityViewModelProvider;

    private Provider<IntercomGridViewModel> intercomGridViewModelProvider;

    private Provider<IntercomMainViewModel> intercomMainViewModelProvider;

    private Provider<TempKeyViewModel> tempKeyViewModelProvider;

    private Provider<IntercomLogsViewModel> intercomLogsViewModelProvider;

    // Maps each of the five view model classes to its provider; built once in initialize and read
    // by the view model factory.
    private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProvidersByClass;

    // The single view model factory of the component; every subcomponent injects this same
    // instance into its activity.
    private Provider<MainViewModelFactory> viewModelFactoryProvider;

    // Lets the anonymous providers in initialize hand this component to the builders, since inside
    // them this refers to the provider itself.
    private final DaggerAppComponent self = this;

    // Private, so a component is only made by AppComponentBuilder after its checks; all wiring
    // happens in the one initialize call.
    private DaggerAppComponent(NetworkModule networkModuleParam,
                               Application applicationParam) {

        initialize(networkModuleParam, applicationParam);

    }

    // Callers must call setApplication before build, or build throws.
    public static AppComponent.Builder builder() {
        return new AppComponentBuilder();
    }

    // Returns a new injector on every call, over a freshly built activity map that reuses the same
    // builder provider fields. The second map is empty, so only the eight listed activity classes
    // can be injected through it.
    private DispatchingAndroidInjector<Object> createDispatchingInjector() {
        return DispatchingAndroidInjector_Factory.newInstance(mapActivityInjectors(), Collections.emptyMap());
    }

    // Order matters: each create call captures the current value of the field it is given, so
    // interceptor, client, api and repository must be assigned in this sequence. The view model
    // map must follow all five view model providers, and the factory must follow the map.
    private void initialize(final NetworkModule networkModuleParam, final Application applicationParam) {
        // Each of these anonymous providers returns a new builder bound to this component through
        // self.
        this.mainSubcomponentBuilderProvider = new Provider<MainSubcomponent.Builder>() {
            @Override
            public MainSubcomponent.Builder get() {
                return new MainSubcomponentBuilder(self);
            }
        };
        this.gridSubcomponentBuilderProvider = new Provider<IntercomGridSubcomponent.Builder>() {
            @Override
            public IntercomGridSubcomponent.Builder get() {
                return new IntercomGridSubcomponentBuilder(self);
            }
        };
        this.intercomMainSubcomponentBuilderProvider = new Provider<IntercomMainSubcomponent.Builder>() {
            @Override
            public IntercomMainSubcomponent.Builder get() {
                return new IntercomMainSubcomponentBuilder(self);
            }
        };
        this.logSubcomponentBuilderProvider = new Provider<IntercomLogSubcomponent.Builder>() {
            @Override
            public IntercomLogSubcomponent.Builder get() {
                return new IntercomLogSubcomponentBuilder(self);
            }
        };
        this.callSubcomponentBuilderProvider = new Provider<IntercomCallSubcomponent.Builder>() {
            @Override
            public IntercomCallSubcomponent.Builder get() {
                return new IntercomCallSubcomponentBuilder(self);
            }
        };
        this.tempKeySubcomponentBuilderProvider = new Provider<TempKeySubcomponent.Builder>() {
            @Override
            public TempKeySubcomponent.Builder get() {
                return new TempKeySubcomponentBuilder(self);
            }
        };
        this.tempKeyViewSubcomponentBuilderProvider = new Provider<TempKeyViewSubcomponent.Builder>() {
            @Override
            public TempKeyViewSubcomponent.Builder get() {
                return new TempKeyViewSubcomponentBuilder(self);
            }
        };
        this.tempKeyCreatorSubcomponentBuilderProvider = new Provider<TempKeyCreatorSubcomponent.Builder>() {
            @Override
            public TempKeyCreatorSubcomponent.Builder get() {
                return new TempKeyCreatorSubcomponentBuilder(self);
            }
        };
        // InstanceFactory wraps the application the builder already checked for null.
        this.applicationProvider = InstanceFactory.create(applicationParam);
        // DoubleCheck makes each of these four providers lazy and memoized per component: nothing
        // is built until first requested, and later requests, even from other threads, get the
        // same object.
        this.interceptorProvider = DoubleCheck.provider(ProvideInterceptorFactory.create(networkModuleParam));
        this.clientProvider = DoubleCheck.provider(ProvideHttpClientFactory.create(networkModuleParam, interceptorProvider));
        this.apiProvider = DoubleCheck.provider(ProvideApiFactory.create(networkModuleParam, clientProvider));
        this.intercomRepositoryProvider = DoubleCheck.provider(IntercomRepositoryFactory.create(applicationProvider, apiProvider));
        // The arguments here come application first, then repository, the reverse of the four
        // factories below; each call must match its factory's create signature.
        this.mainActivityViewModelProvider = MainActivityViewModelFactory.create(applicationProvider, intercomRepositoryProvider);
        // Each factory is named after the view model it builds.
        this.intercomGridViewModelProvider = IntercomGridViewModelFactory.create(intercomRepositoryProvider, applicationProvider);
        this.intercomMainViewModelProvider = IntercomMainViewModelFactory.create(intercomRepositoryProvider, applicationProvider);
        this.tempKeyViewModelProvider = TempKeyViewModelFactory.create(intercomRepositoryProvider, applicationProvider);
        this.intercomLogsViewModelProvider = IntercomLogsViewModelFactory.create(intercomRepositoryProvider, applicationProvider);
        // The expected size of 5 matches the five put calls. The map holds providers, not view
        // models, so a view model is built only when its class is requested.
        this.viewModelProvidersByClass = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(5).put(MainActivityViewModel.class, (Provider) mainActivityViewModelProvider).put(IntercomGridViewModel.class, (Provider) intercomGridViewModelProvider).put(IntercomMainViewModel.class, (Provider) intercomMainViewModelProvider).put(TempKeyViewModel.class, (Provider) tempKeyViewModelProvider).put(IntercomLogsViewModel.class, (Provider) intercomLogsViewModelProvider).build();
        // Memoized, so every activity receives the same factory instance backed by this map.
        this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelMapFactory.create(viewModelProvidersByClass));
    }

    @Override
    public void inject(MTApplication baseApplication) {
        // Must run before any activity calls AndroidInjection.inject, which reaches this injector
        // through the application.
        injectApplication(baseApplication);
    }

    // Sets the application's android injector and returns the same instance it was given.
    private MTApplication injectApplication(MTApplication instance) {
        MTApplicationInjector.injectAndroidInjector(instance, createDispatchingInjector());
        return instance;
    }

    // Builds a new map with eight entries on each call. Trace: when a MainActivity is injected,
    // the dispatching injector looks up MainActivity.class and calls
    // mainSubcomponentBuilderProvider.get() for a new MainSubcomponentBuilder. It passes the
    // activity to create and injects through the resulting MainSubcomponentImpl. Lookup uses the
    // exact runtime class, so a subclass of a listed activity has no entry.
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapActivityInjectors() {
        return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(8).put(MainActivity.class, (Provider) mainSubcomponentBuilderProvider).put(IntercomGridActivity.class, (Provider) gridSubcomponentBuilderProvider).put(IntercomMainActivity.class, (Provider) intercomMainSubcomponentBuilderProvider).put(IntercomLogActivity.class, (Provider) logSubcomponentBuilderProvider).put(IntercomCallActivity.class, (Provider) callSubcomponentBuilderProvider).put(TempKeyActivity.class, (Provider) tempKeySubcomponentBuilderProvider).put(TempKeyViewActivity.class, (Provider) tempKeyViewSubcomponentBuilderProvider).put(TempKeyCreatorActivity.class, (Provider) tempKeyCreatorSubcomponentBuilderProvider).build();
    }

    // Collects the single required input. Each build makes a new component with its own memoized
    // objects and its own NetworkModule.
    private static final class AppComponentBuilder implements AppComponent.Builder {
        private Application application;

        @Override
        public AppComponentBuilder setApplication(Application applicationParam) {
            // checkNotNull throws a NullPointerException on null, so a null application is
            // rejected here rather than at build.
            this.application = Preconditions.checkNotNull(applicationParam);
            return this;
        }

        @Override
        public AppComponent build() {
            // Throws IllegalStateException if setApplication was never called.
            Preconditions.checkBuilderRequirement(application, Application.class);
            // A new NetworkModule is created for each component; initialize wraps its providers in
            // DoubleCheck.
            return new DaggerAppComponent(new NetworkModule(), application);
        }
    }

    // Created anew by mainSubcomponentBuilderProvider for each MainActivity injection; it holds
    // only the parent component.
    private static final class MainSubcomponentBuilder implements MainSubcomponent.Builder {
        private final DaggerAppComponent component;

        private MainSubcomponentBuilder(DaggerAppComponent componentParam) {
            this.component = componentParam;
        }

        @Override
        public MainSubcomponent create(MainActivity activityParam) {
            // Rejects a null activity with a NullPointerException before any subcomponent is made.
            Preconditions.checkNotNull(activityParam);
            return new MainSubcomponentImpl(component, activityParam);
        }
    }

    // Gives MainActivity the view model factory and a new dispatching injector, which it receives
    // as its android injector.
    private static final class MainSubcomponentImpl implements MainSubcomponent {
        private final DaggerAppComponent component;

        private final MainSubcomponentImpl self = this;

        private MainSubcomponentImpl(DaggerAppComponent componentParam,
                                     MainActivity activityParam) {
            this.component = componentParam;
        }

        @Override
        public void inject(MainActivity activityParam) {
            injectActivity(activityParam);
        }

        /**
         * Gets the shared view model factory first and then a new dispatching injector, so this
         * activity owns its injector while sharing the factory.
         */
        private MainActivity injectActivity(MainActivity instance) {
            com.peldeno.pini.activities.MainActivityInjector.injectViewModelFactory(instance, component.viewModelFactoryProvider.get());
            com.peldeno.pini.activities.MainActivityInjector.injectAndroidInjector(instance, component.createDispatchingInjector());
            return instance;
        }
    }

    // Made by gridSubcomponentBuilderProvider for each IntercomGridActivity injection; it holds
    // only the parent component.
    private static final class IntercomGridSubcomponentBuilder implements IntercomGridSubcomponent.Builder {
        private final DaggerAppComponent component;

        private IntercomGridSubcomponentBuilder(DaggerAppComponent componentParam) {
            this.component = componentParam;
        }

        @Override
        public IntercomGridSubcomponent create(IntercomGridActivity activityParam) {
            // A null activity throws here before a subcomponent exists.
            Preconditions.checkNotNull(activityParam);
            return new IntercomGridSubcomponentImpl(component, activityParam);
        }
    }

    // Holds no state but the parent component, so each injection reads the component-wide memoized
    // objects.
    private static final class IntercomGridSubcomponentImpl implements IntercomGridSubcomponent {
        private final DaggerAppComponent component;

        private final IntercomGridSubcomponentImpl self = this;

        private IntercomGridSubcomponentImpl(DaggerAppComponent componentParam,
                                             IntercomGridActivity activityParam) {
            this.component = componentParam;
        }

        @Override
        public void inject(IntercomGridActivity activityParam) {
            injectActivity(activityParam);
        }

        /**
         * Sets the shared view model factory and a newly created dispatching injector on the grid
         * activity.
         */
        private IntercomGridActivity injectActivity(IntercomGridActivity instance) {
            IntercomGridActivityInjector.injectViewModelFactory(instance, component.viewModelFactoryProvider.get());
            IntercomGridActivityInjector.injectAndroidInjector(instance, component.createDispatchingInjector());
            return instance;
        }
    }

    // Made by intercomMainSubcomponentBuilderProvider for each IntercomMainActivity injection.
    private static final class IntercomMainSubcomponentBuilder implements IntercomMainSubcomponent.Builder {
        private final DaggerAppComponent component;

        private IntercomMainSubcomponentBuilder(DaggerAppComponent componentParam) {
            this.component = componentParam;
        }

        @Override
        public IntercomMainSubcomponent create(IntercomMainActivity activityParam) {
            // A null activity throws here before a subcomponent exists.
            Preconditions.checkNotNull(activityParam);
            return new IntercomMainSubcomponentImpl(component, activityParam);
        }
    }

    // Holds only the parent component; a new one is made for each IntercomMainActivity injection.
    private static final class IntercomMainSubcomponentImpl implements IntercomMainSubcomponent {
        private final DaggerAppComponent component;

        private final IntercomMainSubcomponentImpl self = this;

        private IntercomMainSubcomponentImpl(DaggerAppComponent componentParam,
                                             IntercomMainActivity activityParam) {
            this.component = componentParam;
        }

        @Override
        public void inject(IntercomMainActivity activityParam) {
            injectActivity(activityParam);
        }

        /**
         * Sets the android injector before the view model factory; each value comes from a
         * separate component member.
         */
        private IntercomMainActivity injectActivity(IntercomMainActivity instance) {
            IntercomMainActivityInjector.injectAndroidInjector(instance, component.createDispatchingInjector());
            IntercomMainActivityInjector.injectViewModelFactory(instance, component.viewModelFactoryProvider.get());
            return instance;
        }
    }

    // Made by logSubcomponentBuilderProvider for each IntercomLogActivity injection.
    private static final class IntercomLogSubcomponentBuilder implements IntercomLogSubcomponent.Builder {
        private final DaggerAppComponent component;

        private IntercomLogSubcomponentBuilder(DaggerAppComponent componentParam) {
            this.component = componentParam;
        }

        @Override
        public IntercomLogSubcomponent create(IntercomLogActivity activityParam) {
            // A null activity throws here before a subcomponent exists.
            Preconditions.checkNotNull(activityParam);
            return new IntercomLogSubcomponentImpl(component, activityParam);
        }
    }

    // Holds only the parent component; a new one is made for each IntercomLogActivity injection.
    private static final class IntercomLogSubcomponentImpl implements IntercomLogSubcomponent {
        private final DaggerAppComponent component;

        private final IntercomLogSubcomponentImpl self = this;

        private IntercomLogSubcomponentImpl(DaggerAppComponent componentParam,
                                            IntercomLogActivity activityParam) {
            this.component = componentParam;
        }

        @Override
        public void inject(IntercomLogActivity activityParam) {
            injectActivity(activityParam);
        }

        /**
         * Sets the shared view model factory, then a new dispatching injector, on the log
         * activity.
         */
        private IntercomLogActivity injectActivity(IntercomLogActivity instance) {
            IntercomLogActivityInjector.injectViewModelFactory(instance, component.viewModelFactoryProvider.get());
            IntercomLogActivityInjector.injectAndroidInjector(instance, component.createDispatchingInjector());
            return instance;
        }
    }

    // Made by callSubcomponentBuilderProvider for each IntercomCallActivity injection.
    private static final class IntercomCallSubcomponentBuilder implements IntercomCallSubcomponent.Builder {
        private final DaggerAppComponent component;

        private IntercomCallSubcomponentBuilder(DaggerAppComponent componentParam) {
            this.component = componentParam;
        }

        @Override
        public IntercomCallSubcomponent create(IntercomCallActivity activityParam) {
            // A null activity throws here before a subcomponent exists.
            Preconditions.checkNotNull(activityParam);
            return new IntercomCallSubcomponentImpl(component, activityParam);
        }
    }

    // Holds only the parent component; a new one is made for each IntercomCallActivity injection.
    private static final class IntercomCallSubcomponentImpl implements IntercomCallSubcomponent {
        private final DaggerAppComponent component;

        private final IntercomCallSubcomponentImpl self = this;

        private IntercomCallSubcomponentImpl(DaggerAppComponent componentParam,
                                             IntercomCallActivity activityParam) {
            this.component = componentParam;
        }

        @Override
        public void inject(IntercomCallActivity activityParam) {
            injectActivity(activityParam);
        }

        /**
         * Sets the shared view model factory, then a new dispatching injector, on the call
         * activity.
         */
        private IntercomCallActivity injectActivity(IntercomCallActivity instance) {
            IntercomCallActivityInjector.injectViewModelFactory(instance, component.viewModelFactoryProvider.get());
            IntercomCallActivityInjector.injectAndroidInjector(instance, component.createDispatchingInjector());
            return instance;
        }
    }

    // Made by tempKeySubcomponentBuilderProvider for each TempKeyActivity injection.
    private static final class TempKeySubcomponentBuilder implements TempKeySubcomponent.Builder {
        private final DaggerAppComponent component;

        private TempKeySubcomponentBuilder(DaggerAppComponent componentParam) {
            this.component = componentParam;
        }

        @Override
        public TempKeySubcomponent create(TempKeyActivity activityParam) {
            // A null activity throws here before a subcomponent exists.
            Preconditions.checkNotNull(activityParam);
            return new TempKeySubcomponentImpl(component, activityParam);
        }
    }

    // Holds only the parent component; a new one is made for each TempKeyActivity injection.
    private static final class TempKeySubcomponentImpl implements TempKeySubcomponent {
        private final DaggerAppComponent component;

        private final TempKeySubcomponentImpl self = this;

        private TempKeySubcomponentImpl(DaggerAppComponent componentParam,
                                        TempKeyActivity activityParam) {
            this.component = componentParam;
        }

        @Override
        public void inject(TempKeyActivity activityParam) {
            injectActivity(activityParam);
        }

        /**
         * Sets a new dispatching injector first, then the shared view model factory.
         */
        private TempKeyActivity injectActivity(TempKeyActivity instance) {
            TempKeyActivityInjector.injectAndroidInjector(instance, component.createDispatchingInjector());
            TempKeyActivityInjector.injectViewModelFactory(instance, component.viewModelFactoryProvider.get());
            return instance;
        }
    }

    // Made by tempKeyViewSubcomponentBuilderProvider for each TempKeyViewActivity injection.
    private static final class TempKeyViewSubcomponentBuilder implements TempKeyViewSubcomponent.Builder {
        private final DaggerAppComponent component;

        private TempKeyViewSubcomponentBuilder(DaggerAppComponent componentParam) {
            this.component = componentParam;
        }

        @Override
        public TempKeyViewSubcomponent create(TempKeyViewActivity activityParam) {
            // A null activity throws here before a subcomponent exists.
            Preconditions.checkNotNull(activityParam);
            return new TempKeyViewSubcomponentImpl(component, activityParam);
        }
    }

    // Holds only the parent component; a new one is made for each TempKeyViewActivity injection.
    private static final class TempKeyViewSubcomponentImpl implements TempKeyViewSubcomponent {
        private final DaggerAppComponent component;

        private final TempKeyViewSubcomponentImpl self = this;

        private TempKeyViewSubcomponentImpl(DaggerAppComponent componentParam,
                                            TempKeyViewActivity activityParam) {
            this.component = componentParam;
        }

        @Override
        public void inject(TempKeyViewActivity activityParam) {
            injectActivity(activityParam);
        }

        /**
         * Sets a new dispatching injector first, then the shared view model factory.
         */
        private TempKeyViewActivity injectActivity(TempKeyViewActivity instance) {
            TempKeyViewActivityInjector.injectAndroidInjector(instance, component.createDispatchingInjector());
            TempKeyViewActivityInjector.injectViewModelFactory(instance, component.viewModelFactoryProvider.get());
            return instance;
        }
    }

    // Made by tempKeyCreatorSubcomponentBuilderProvider for each TempKeyCreatorActivity injection.
    private static final class TempKeyCreatorSubcomponentBuilder implements TempKeyCreatorSubcomponent.Builder {
        private final DaggerAppComponent component;

        private TempKeyCreatorSubcomponentBuilder(DaggerAppComponent componentParam) {
            this.component = componentParam;
        }

        @Override
        public TempKeyCreatorSubcomponent create(TempKeyCreatorActivity activityParam) {
            // A null activity throws here before a subcomponent exists.
            Preconditions.checkNotNull(activityParam);
            return new TempKeyCreatorSubcomponentImpl(component, activityParam);
        }
    }

    // Holds only the parent component; a new one is made for each TempKeyCreatorActivity
    // injection.
    private static final class TempKeyCreatorSubcomponentImpl implements TempKeyCreatorSubcomponent {
        private final DaggerAppComponent component;

        private final TempKeyCreatorSubcomponentImpl self = this;

        private TempKeyCreatorSubcomponentImpl(DaggerAppComponent componentParam,
                                               TempKeyCreatorActivity activityParam) {
            this.component = componentParam;
        }

        @Override
        public void inject(TempKeyCreatorActivity activityParam) {
            injectActivity(activityParam);
        }

        /**
         * Sets a new dispatching injector first, then the shared view model factory, on the
         * creator activity.
         */
        private TempKeyCreatorActivity injectActivity(TempKeyCreatorActivity instance) {
            TempKeyCreatorActivityInjector.injectAndroidInjector(instance, component.createDispatchingInjector());
            TempKeyCreatorActivityInjector.injectViewModelFactory(instance, component.viewModelFactoryProvider.get());
            return instance;
        }
    }
}
