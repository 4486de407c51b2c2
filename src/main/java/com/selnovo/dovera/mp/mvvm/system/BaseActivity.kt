/*
 * Routes an AppCompat activity's lifecycle into RoboGuice. onCreate fetches the injector and the
 * EventManager, injects non-view members and then fires OnCreateEvent. Every later callback fires
 * the matching event, so listeners react to lifecycle changes without overriding them. onDestroy
 * tears the injector down last. The activity also hands RoboGuice its own map for objects scoped
 * to it.
 */
package com.selnovo.dovera.mp.mvvm.system

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.inject.Inject
import com.google.inject.Key
import roboguice.RoboGuice
import roboguice.activity.event.OnActivityResultEvent
import roboguice.context.event.OnConfigurationChangedEvent
import roboguice.activity.event.OnContentChangedEvent
import roboguice.context.event.OnCreateEvent
import roboguice.context.event.OnDestroyEvent
import roboguice.activity.event.OnNewIntentEvent
import roboguice.activity.event.OnPauseEvent
import roboguice.activity.event.OnRestartEvent
import roboguice.activity.event.OnResumeEvent
import roboguice.context.event.OnStartEvent
import roboguice.activity.event.OnStopEvent
import roboguice.event.EventManager
import roboguice.inject.ContentViewListener
import roboguice.util.RoboContext

abstract class BaseActivity : AppCompatActivity(), RoboContext {

    /**
     * Injected only so that injection creates a ContentViewListener for this activity; nothing in
     * this class reads it.
     */
    @Inject
    private lateinit var ignored: ContentViewListener
    /**
     * Store that RoboGuice receives through getScopedObjectMap for objects scoped to this
     * activity; it lives and dies with the instance.
     */
    protected var scopedObjects: HashMap<Key<*>, Any> = HashMap<Key<*>, Any>()
    /**
     * Assigned at the start of onCreate, so every other hook that fires an event assumes onCreate
     * has already run.
     */
    lateinit var eventManager: EventManager
    private var lastConfiguration: Configuration? = null

    override fun getScopedObjectMap(): MutableMap<Key<*>, Any>? {
        return this.scopedObjects
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        this.eventManager.fire(OnActivityResultEvent(this, requestCode, resultCode, data))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // A copy kept since the last change, so the event carries both the old and the new configuration.
        val originalConfiguration = this.lastConfiguration ?: Configuration(this.resources.configuration)
        this.lastConfiguration = Configuration(newConfig)
        super.onConfigurationChanged(newConfig)
        this.eventManager.fire(OnConfigurationChangedEvent(this, originalConfiguration, newConfig))
    }

    override fun onContentChanged() {
        super.onContentChanged()
        // View members are injected again on every content change, because views only exist once a
        // layout has been set.
        val viewInjector = RoboGuice.getInjector(this)
        viewInjector.injectViewMembers(this)
        this.eventManager.fire(OnContentChangedEvent(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection happens before super.onCreate, so injected fields are already set when the
        // framework's creation logic and any subclass code after it run.
        val injector = RoboGuice.getInjector(this)
        this.eventManager = injector.getInstance(EventManager::class.java)
        injector.injectMembersWithoutViews(this)
        super.onCreate(savedInstanceState)
        this.lastConfiguration = Configuration(this.resources.configuration)
        this.eventManager.fire(OnCreateEvent(this, savedInstanceState))
    }

    override fun onDestroy() {
        // Nested finally blocks make sure the injector is destroyed and super.onDestroy runs even
        // if a destroy listener throws.
        try {
            this.eventManager.fire(OnDestroyEvent(this))
        } finally {
            try {
                RoboGuice.destroyInjector(this)
            } finally {
                super.onDestroy()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        this.eventManager.fire(OnNewIntentEvent(this))
    }

    override fun onPause() {
        super.onPause()
        this.eventManager.fire(OnPauseEvent(this))
    }

    override fun onRestart() {
        super.onRestart()
        this.eventManager.fire(OnRestartEvent(this))
    }

    override fun onResume() {
        super.onResume()
        this.eventManager.fire(OnResumeEvent(this))
    }

    override fun onStart() {
        super.onStart()
        this.eventManager.fire(OnStartEvent(this))
    }

    override fun onStop() {
        // The event fires before super.onStop, and finally still runs super if a listener throws.
        try {
            this.eventManager.fire(OnStopEvent(this))
        } finally {
            super.onStop()
        }
    }
}
