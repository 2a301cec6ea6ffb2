/*
 * Injector contract for MainActivity, whose Builder DaggerAppComponent implements per activity.
 */
package com.peldeno.pini.injection;

import com.peldeno.pini.activities.MainActivity;

import dagger.android.AndroidInjector;

public interface MainSubcomponent extends AndroidInjector<MainActivity> {
  interface Builder extends AndroidInjector.Factory<MainActivity> {
  }
}
