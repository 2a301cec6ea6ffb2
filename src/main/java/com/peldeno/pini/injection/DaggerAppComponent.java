package com.peldeno.pini.injection;

import android.app.Application;

import androidx.lifecycle.h0;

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
import com.peldeno.pini.di.CacheFactory;
import com.peldeno.pini.di.IntercomRepository;
import com.peldeno.pini.viewmodels.ApplicationViewModelFactory;
import com.peldeno.pini.viewmodels.CallViewModelFactory;
import com.peldeno.pini.viewmodels.DoorViewModelFactory;
import com.peldeno.pini.viewmodels.IntercomGridViewModel;
import com.peldeno.pini.viewmodels.IntercomLogsViewModel;
import com.peldeno.pini.viewmodels.IntercomMainViewModel;
import com.peldeno.pini.viewmodels.MainActivityViewModel;
import com.peldeno.pini.viewmodels.MainViewModelFactory;
import com.peldeno.pini.viewmodels.RepositoryViewModelFactory;
import com.peldeno.pini.viewmodels.SettingsViewModelFactory;
import com.peldeno.pini.viewmodels.TempKeyViewModel;
import com.peldeno.pini.viewmodels.ViewModelMapFactory;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;

import g.a0;

import java.util.Collections;
import java.util.Map;

/**
 * Root component holding one provider per dependency and one subcomponent builder provider per
 * activity. Built only through builder(), since the constructor is private.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAppComponent implements AppComponent {
    private f.a.a<MainSubcomponent.Builder> mainSubcomponentBuilderProvider;

    private f.a.a<IntercomGridSubcomponent.Builder> gridSubcomponentBuilderProvider;

    private f.a.a<IntercomMainSubcomponent.Builder> intercomMainSubcomponentBuilderProvider;

    private f.a.a<IntercomLogSubcomponent.Builder> logSubcomponentBuilderProvider;

    private f.a.a<IntercomCallSubcomponent.Builder> callSubcomponentBuilderProvider;

    private f.a.a<TempKeySubcomponent.Builder> tempKeySubcomponentBuilderProvider;

    private f.a.a<TempKeyViewSubcomponent.Builder> tempKeyViewSubcomponentBuilderProvider;

    private f.a.a<TempKeyCreatorSubcomponent.Builder> tempKeyCreatorSubcomponentBuilderProvider;

    // Every provider field below is assigned only in initialize(), and stays null until the
    // constructor has run it.
    private f.a.a<Application> applicationProvider;

    private f.a.a<g.j0.a> interceptorProvider;

    private f.a.a<a0> clientProvider;

    private f.a.a<ApiService> apiProvider;

    private f.a.a<IntercomRepository> intercomRepositoryProvider;

    private f.a.a<MainActivityViewModel> firstViewModelProvider;

    private f.a.a<IntercomGridViewModel> secondViewModelProvider;

    private f.a.a<IntercomMainViewModel> thirdViewModelProvider;

    private f.a.a<TempKeyViewModel> fourthViewModelProvider;

    private f.a.a<IntercomLogsViewModel> fifthViewModelProvider;

    // Maps each of the five view model classes to its provider; passed to ViewModelMapFactory when
    // the factory provider is wired.
    private f.a.a<Map<Class<? extends h0>, f.a.a<h0>>> viewModelProvidersByClass;

    private f.a.a<MainViewModelFactory> viewModelFactoryProvider;

    // Lets the anonymous providers in initialize() reach this component, since inside them "this"
    // names the provider itself.
    private final DaggerAppComponent self = this;

    private DaggerAppComponent(NetworkModule networkModuleParam,
                               Application applicationParam) {

        initialize(networkModuleParam, applicationParam);

    }

    public static AppComponent.Builder builder() {
        return new AppComponentBuilder();
    }

    // Each call returns a new injector that can dispatch only the activity classes listed in
    // mapActivityInjectors; the second map is empty.
    private DispatchingAndroidInjector<Object> createDispatchingInjector() {
        return DispatchingAndroidInjector_Factory.newInstance(mapActivityInjectors(), Collections.emptyMap());
    }

    // Order matters for the fields from applicationProvider on: each provider is handed the fields
    // assigned before it, and a field read before its assignment would be handed over as null. The
    // chain runs interceptor, client, API, repository, view models, map, factory.
    private void initialize(final NetworkModule networkModuleParam, final Application applicationParam) {
        // The builder providers read self only inside get(), so their position in this method does
        // not matter.
        this.mainSubcomponentBuilderProvider = new f.a.a<MainSubcomponent.Builder>() {
            @Override
            public MainSubcomponent.Builder get() {
                return new MainSubcomponentBuilder(self);
            }
        };
        this.gridSubcomponentBuilderProvider = new f.a.a<IntercomGridSubcomponent.Builder>() {
            @Override
            public IntercomGridSubcomponent.Builder get() {
                return new IntercomGridSubcomponentBuilder(self);
            }
        };
        this.intercomMainSubcomponentBuilderProvider = new f.a.a<IntercomMainSubcomponent.Builder>() {
            @Override
            public IntercomMainSubcomponent.Builder get() {
                return new IntercomMainSubcomponentBuilder(self);
            }
        };
        this.logSubcomponentBuilderProvider = new f.a.a<IntercomLogSubcomponent.Builder>() {
            @Override
            public IntercomLogSubcomponent.Builder get() {
                return new IntercomLogSubcomponentBuilder(self);
            }
        };
        this.callSubcomponentBuilderProvider = new f.a.a<IntercomCallSubcomponent.Builder>() {
            @Override
            public IntercomCallSubcomponent.Builder get() {
                return new IntercomCallSubcomponentBuilder(self);
            }
        };
        this.tempKeySubcomponentBuilderProvider = new f.a.a<TempKeySubcomponent.Builder>() {
            @Override
            public TempKeySubcomponent.Builder get() {
                return new TempKeySubcomponentBuilder(self);
            }
        };
        this.tempKeyViewSubcomponentBuilderProvider = new f.a.a<TempKeyViewSubcomponent.Builder>() {
            @Override
            public TempKeyViewSubcomponent.Builder get() {
                return new TempKeyViewSubcomponentBuilder(self);
            }
        };
        this.tempKeyCreatorSubcomponentBuilderProvider = new f.a.a<TempKeyCreatorSubcomponent.Builder>() {
            @Override
            public TempKeyCreatorSubcomponent.Builder get() {
                return new TempKeyCreatorSubcomponentBuilder(self);
            }
        };
        this.applicationProvider = e.a.e_2.a(applicationParam);
        this.interceptorProvider = e.a.c_2.a(ProvideInterceptorFactory.create(networkModuleParam));
        this.clientProvider = e.a.c_2.a(ProvideHttpClientFactory.create(networkModuleParam, interceptorProvider));
        this.apiProvider = e.a.c_2.a(ProvideApiFactory.create(networkModuleParam, clientProvider));
        // The repository is built from the application and API providers; all five view model
        // providers below receive it.
        this.intercomRepositoryProvider = e.a.c_2.a(CacheFactory.create(applicationProvider, apiProvider));
        // Argument order differs: this factory takes the application first, while the four below
        // take the repository first.
        this.firstViewModelProvider = ApplicationViewModelFactory.create(applicationProvider, intercomRepositoryProvider);
        // Factory names do not match their view models: Repository builds IntercomGrid, Call
        // builds IntercomMain, Door builds TempKey and Settings builds IntercomLogs. Go by the
        // field types.
        this.secondViewModelProvider = RepositoryViewModelFactory.create(intercomRepositoryProvider, applicationProvider);
        this.thirdViewModelProvider = CallViewModelFactory.create(intercomRepositoryProvider, applicationProvider);
        this.fourthViewModelProvider = DoorViewModelFactory.create(intercomRepositoryProvider, applicationProvider);
        this.fifthViewModelProvider = SettingsViewModelFactory.create(intercomRepositoryProvider, applicationProvider);
        // Five entries, one per view model class; the raw casts widen each typed provider to the
        // map's value type. A view model class absent here has no provider in this map.
        this.viewModelProvidersByClass = e.a.g_2.<Class<? extends h0>, h0>b(5).c(MainActivityViewModel.class, (f.a.a) firstViewModelProvider).c(IntercomGridViewModel.class, (f.a.a) secondViewModelProvider).c(IntercomMainViewModel.class, (f.a.a) thirdViewModelProvider).c(TempKeyViewModel.class, (f.a.a) fourthViewModelProvider).c(IntercomLogsViewModel.class, (f.a.a) fifthViewModelProvider).b();
        this.viewModelFactoryProvider = e.a.c_2.a(ViewModelMapFactory.create(viewModelProvidersByClass));
    }

    // Sets the application's android injector to a new dispatching injector; ActivityInjector.init
    // calls this before registering activity callbacks.
    @Override
    public void inject(MTApplication baseApplication) {
        injectApplication(baseApplication);
    }

    private MTApplication injectApplication(MTApplication instance) {
        MTApplicationInjector.injectAndroidInjector(instance, createDispatchingInjector());
        return instance;
    }

    // Keyed by exact activity class, so a subclass of a listed activity has no entry. A new map is
    // built on every call.
    private Map<Class<?>, f.a.a<AndroidInjector.Factory<?>>> mapActivityInjectors() {
        return e.a.f_2.<Class<?>, f.a.a<AndroidInjector.Factory<?>>>b(8).c(MainActivity.class, (f.a.a) mainSubcomponentBuilderProvider).c(IntercomGridActivity.class, (f.a.a) gridSubcomponentBuilderProvider).c(IntercomMainActivity.class, (f.a.a) intercomMainSubcomponentBuilderProvider).c(IntercomLogActivity.class, (f.a.a) logSubcomponentBuilderProvider).c(IntercomCallActivity.class, (f.a.a) callSubcomponentBuilderProvider).c(TempKeyActivity.class, (f.a.a) tempKeySubcomponentBuilderProvider).c(TempKeyViewActivity.class, (f.a.a) tempKeyViewSubcomponentBuilderProvider).c(TempKeyCreatorActivity.class, (f.a.a) tempKeyCreatorSubcomponentBuilderProvider).a();
    }

    // build() uses whatever setApplication stored last, and each build() returns a new component.
    private static final class AppComponentBuilder implements AppComponent.Builder {
        private Application application;

        @Override
        public AppComponentBuilder setApplication(Application applicationParam) {
            this.application = e.a.h_2.b(applicationParam);
            return this;
        }

        @Override
        public AppComponent build() {
            e.a.h_2.a(application, Application.class);
            // NetworkModule has no fields, so creating a new one per component shares nothing and
            // loses nothing.
            return new DaggerAppComponent(new NetworkModule(), application);
        }
    }

    // Each create() returns a new subcomponent for the given activity; the activity itself is not
    // kept, and inject receives it again.
    private static final class MainSubcomponentBuilder implements MainSubcomponent.Builder {
        private final DaggerAppComponent component;

        private MainSubcomponentBuilder(DaggerAppComponent componentParam) {
            this.component = componentParam;
        }

        @Override
        public MainSubcomponent create(MainActivity activityParam) {
            e.a.h_2.b(activityParam);
            return new MainSubcomponentImpl(component, activityParam);
        }
    }

    // Gives MainActivity the view model factory and a new dispatching injector, which it receives
    // as its fragment injector.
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

        private MainActivity injectActivity(MainActivity instance) {
            com.peldeno.pini.activities.MainActivityInjector.injectViewModelFactory(instance, component.viewModelFactoryProvider.get());
            com.peldeno.pini.activities.MainActivityInjector.injectFragmentInjector(instance, component.createDispatchingInjector());
            return instance;
        }
    }

    // Same pattern as MainSubcomponentBuilder, for IntercomGridActivity.
    private static final class IntercomGridSubcomponentBuilder implements IntercomGridSubcomponent.Builder {
        private final DaggerAppComponent component;

        private IntercomGridSubcomponentBuilder(DaggerAppComponent componentParam) {
            this.component = componentParam;
        }

        @Override
        public IntercomGridSubcomponent create(IntercomGridActivity activityParam) {
            e.a.h_2.b(activityParam);
            return new IntercomGridSubcomponentImpl(component, activityParam);
        }
    }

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
         * Sets the view model factory, then the android injector; both values are fetched from the
         * parent component independently.
         */
        private IntercomGridActivity injectActivity(IntercomGridActivity instance) {
            IntercomGridActivityInjector.injectViewModelFactory(instance, component.viewModelFactoryProvider.get());
            IntercomGridActivityInjector.injectAndroidInjector(instance, component.createDispatchingInjector());
            return instance;
        }
    }

    // Same pattern as MainSubcomponentBuilder, for IntercomMainActivity.
    private static final class IntercomMainSubcomponentBuilder implements IntercomMainSubcomponent.Builder {
        private final DaggerAppComponent component;

        private IntercomMainSubcomponentBuilder(DaggerAppComponent componentParam) {
            this.component = componentParam;
        }

        @Override
        public IntercomMainSubcomponent create(IntercomMainActivity activityParam) {
            e.a.h_2.b(activityParam);
            return new IntercomMainSubcomponentImpl(component, activityParam);
        }
    }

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
         * The android injector is set before the view model factory here, the reverse of the grid
         * activity; neither value depends on the other.
         */
        private IntercomMainActivity injectActivity(IntercomMainActivity instance) {
            IntercomMainActivityInjector.injectAndroidInjector(instance, component.createDispatchingInjector());
            IntercomMainActivityInjector.injectViewModelFactory(instance, component.viewModelFactoryProvider.get());
            return instance;
        }
    }

    // Same pattern as MainSubcomponentBuilder, for IntercomLogActivity.
    private static final class IntercomLogSubcomponentBuilder implements IntercomLogSubcomponent.Builder {
        private final DaggerAppComponent component;

        private IntercomLogSubcomponentBuilder(DaggerAppComponent componentParam) {
            this.component = componentParam;
        }

        @Override
        public IntercomLogSubcomponent create(IntercomLogActivity activityParam) {
            e.a.h_2.b(activityParam);
            return new IntercomLogSubcomponentImpl(component, activityParam);
        }
    }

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
         * Sets the view model factory, then the android injector; each call creates a new
         * dispatching injector.
         */
        private IntercomLogActivity injectActivity(IntercomLogActivity instance) {
            IntercomLogActivityInjector.injectViewModelFactory(instance, component.viewModelFactoryProvider.get());
            IntercomLogActivityInjector.injectAndroidInjector(instance, component.createDispatchingInjector());
            return instance;
        }
    }

    // Same pattern as MainSubcomponentBuilder, for IntercomCallActivity.
    private static final class IntercomCallSubcomponentBuilder implements IntercomCallSubcomponent.Builder {
        private final DaggerAppComponent component;

        private IntercomCallSubcomponentBuilder(DaggerAppComponent componentParam) {
            this.component = componentParam;
        }

        @Override
        public IntercomCallSubcomponent create(IntercomCallActivity activityParam) {
            e.a.h_2.b(activityParam);
            return new IntercomCallSubcomponentImpl(component, activityParam);
        }
    }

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
         * Sets the view model factory, then the android injector; each call creates a new
         * dispatching injector.
         */
        private IntercomCallActivity injectActivity(IntercomCallActivity instance) {
            IntercomCallActivityInjector.injectViewModelFactory(instance, component.viewModelFactoryProvider.get());
            IntercomCallActivityInjector.injectAndroidInjector(instance, component.createDispatchingInjector());
            return instance;
        }
    }

    // Same pattern as MainSubcomponentBuilder, for TempKeyActivity.
    private static final class TempKeySubcomponentBuilder implements TempKeySubcomponent.Builder {
        private final DaggerAppComponent component;

        private TempKeySubcomponentBuilder(DaggerAppComponent componentParam) {
            this.component = componentParam;
        }

        @Override
        public TempKeySubcomponent create(TempKeyActivity activityParam) {
            e.a.h_2.b(activityParam);
            return new TempKeySubcomponentImpl(component, activityParam);
        }
    }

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
         * The android injector is set first, then the view model factory; both are fetched
         * independently from the component.
         */
        private TempKeyActivity injectActivity(TempKeyActivity instance) {
            TempKeyActivityInjector.injectAndroidInjector(instance, component.createDispatchingInjector());
            TempKeyActivityInjector.injectViewModelFactory(instance, component.viewModelFactoryProvider.get());
            return instance;
        }
    }

    // Same pattern as MainSubcomponentBuilder, for TempKeyViewActivity.
    private static final class TempKeyViewSubcomponentBuilder implements TempKeyViewSubcomponent.Builder {
        private final DaggerAppComponent component;

        private TempKeyViewSubcomponentBuilder(DaggerAppComponent componentParam) {
            this.component = componentParam;
        }

        @Override
        public TempKeyViewSubcomponent create(TempKeyViewActivity activityParam) {
            e.a.h_2.b(activityParam);
            return new TempKeyViewSubcomponentImpl(component, activityParam);
        }
    }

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
         * The android injector is set first, then the view model factory; each call creates a new
         * dispatching injector.
         */
        private TempKeyViewActivity injectActivity(TempKeyViewActivity instance) {
            TempKeyViewActivityInjector.injectAndroidInjector(instance, component.createDispatchingInjector());
            TempKeyViewActivityInjector.injectViewModelFactory(instance, component.viewModelFactoryProvider.get());
            return instance;
        }
    }

    // Same pattern as MainSubcomponentBuilder, for TempKeyCreatorActivity.
    private static final class TempKeyCreatorSubcomponentBuilder implements TempKeyCreatorSubcomponent.Builder {
        private final DaggerAppComponent component;

        private TempKeyCreatorSubcomponentBuilder(DaggerAppComponent componentParam) {
            this.component = componentParam;
        }

        @Override
        public TempKeyCreatorSubcomponent create(TempKeyCreatorActivity activityParam) {
            e.a.h_2.b(activityParam);
            return new TempKeyCreatorSubcomponentImpl(component, activityParam);
        }
    }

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
         * The android injector is set first, then the view model factory; each call creates a new
         * dispatching injector.
         */
        private TempKeyCreatorActivity injectActivity(TempKeyCreatorActivity instance) {
            TempKeyCreatorActivityInjector.injectAndroidInjector(instance, component.createDispatchingInjector());
            TempKeyCreatorActivityInjector.injectViewModelFactory(instance, component.viewModelFactoryProvider.get());
            return instance;
        }
    }
}
