package commands

import com.fenmelor.axservice.model.MyApp

/** Work done once when the app starts, after logging is set up. */
object StartupTasks {
    /** Keeps the running version name, the detail of the settings-change event (36). */
    @JvmStatic fun init(app: MyApp) = MyApp.storeVersionName(app)
}
