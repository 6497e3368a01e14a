/*
 * The application entry point; it builds the Dagger graph for injection and starts Firebase with
 * options read from string resources.
 */
package uz.ecma.ussdc008

import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions

import dagger.android.AndroidInjector
import dagger.android.DaggerApplication

import uz.ecma.ussdc008.di.DaggerAppComponent

class App : DaggerApplication() {
    override fun onCreate() {
        // DaggerApplication injects in its onCreate, so the graph is ready before Firebase starts.
        super.onCreate()
        // Library manifests are not merged here, so Firebase's own init provider never runs.
        FirebaseApp.initializeApp(
            this,
            FirebaseOptions.Builder()
                .setApplicationId(getString(R.string.google_app_id))
                .setApiKey(getString(R.string.google_api_key))
                .setProjectId(getString(R.string.project_id))
                .setGcmSenderId(getString(R.string.gcm_defaultSenderId))
                .build()
        )
    }

    /**
     * The factory receives this App, which AppModule exposes as the Context.
     */
    override fun applicationInjector(): AndroidInjector<out DaggerApplication> =
        DaggerAppComponent.factory().create(this)
}
