// Stand-in for ActiveAndroid's Application base (com.activeandroid, not served by the registry); only the members this app calls.
package com.activeandroid.app

import com.activeandroid.ActiveAndroid

open class Application : android.app.Application() {
    override fun onCreate() {
        super.onCreate()
        ActiveAndroid.initialize(this)
    }
}
