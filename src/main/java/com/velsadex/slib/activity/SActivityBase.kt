/*
 * A shared base for the app's activities. On create it sets up process-wide singletons. It tracks
 * whether the user is moving between the app's own screens or leaving it. On each resume it
 * chooses among a splash screen, a password screen, a notification-permission request, a rating
 * dialog and ad and payment startup. Subclasses switch features on through public flags such as
 * adsEnabled, timeReceiverEnabled, hiddenViewId and adNotifyBarId, which must be set before the
 * lifecycle callback that reads them. startActivity and launchForResult tag both the outgoing
 * intent and this activity's own intent with startFromToken, and onResume reads that tag back so
 * only a return from outside the app triggers the splash and password screens. TimeChangeReceiver
 * forwards clock broadcasts to the onTimeTick and onDayChanged hooks.
 */
package com.velsadex.slib.activity

import shop.payment.ActivityCallbacks
import shop.payment.AdPolicy
import shop.payment.AdSplashController
import shop.payment.PaymentManager
import shop.payment.ShopItemsManager
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import app.calendar.DateTimeUtils
import androidx.core.graphics.ColorUtils
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.velsadex.moonbook.R
import com.velsadex.slib.account.AccountApi
import com.velsadex.slib.account.AccountManager
import com.velsadex.slib.account.ConsentFormCallback
import com.velsadex.slib.account.UserAccount
import com.velsadex.slib.core.LangVersion
import com.velsadex.slib.core.SLocaleDateFormats
import com.velsadex.slib.core.LogSender
import com.velsadex.slib.core.SMainHandler
import com.velsadex.slib.core.NotifyStore
import com.velsadex.slib.widget.SAdNotifyBar
import app.net2.DisplayUtils
import app.consent.ConsentListener
import app.consent.ConsentManager
import app.consent.ConsentSettings
import db.sqlite.DbQuery
import app.dialog.AskScoringFactory
import app.dialog.BaseDonateDialog
import app.dialog.JoinMemberDlg
import app.dialog.ScoreInfo
import app.dispatch.DispatchCallback
import app.dispatch.TaskAdapter
import app.util.Flags
import app.util.NotificationPrompt
import app.core.ActionQueue
import app.core.ApiClient
import app.core.FontSizes
import app.core.ImagePickerTask
import app.core.LocalImageLoader
import app.core.PhotoPickerManager
import app.core.RedDotManager
import app.core.ReportManager
import app.core.ResultHolder
import app.core.SlibDatabase
import app.settings.AppInfoUtils
import app.settings.PrefsStore
import java.lang.ref.WeakReference
import java.lang.reflect.InvocationTargetException
import java.util.UUID

abstract class SActivityBase : AppCompatActivity() {
    @JvmField
    var adsEnabled = false
    @JvmField
    var immersiveMode = false
    @JvmField
    var backPressBlocked = false
    @JvmField
    var splashShowing = false
    @JvmField
    var notificationPromptEnabled = false
    @JvmField
    var pendingRestart = false
    @JvmField
    var hiddenViewId: Int = 0
    @JvmField
    var adNotifyBarId: Int = 0
    @JvmField
    var timeReceiverEnabled = false
    @JvmField
    var adTrackingEnabled = false
    @JvmField
    var counter = 0
    @JvmField
    val resumeTasks: RedDotManager = RedDotManager(this)
    /**
     * True for the current resume only when this activity's intent carried this process's
     * startFromToken.
     */
    var startedFromInsider = false
    /**
     * Set by finish, startActivity and launchForResult so that onPause does not reveal the hidden
     * view; cleared again in onResume.
     */
    var leavingApp = false
    /**
     * Copied from EXTRA_LUNCH_SCREEN_DISPLAYED in onCreate and onResume; when true, onResume skips
     * the splash interval check.
     */
    var launchScreenDisplayed = false
    /**
     * Registered in onCreate; launchForResult dereferences it with !!, so calling that method
     * before onCreate throws.
     */
    var resultLauncher: ActivityResultLauncher<Intent>? = null
    @JvmField
    var pendingResultCallback: ActivityResultHandler? = null
    var timeChangeReceiver: TimeChangeReceiver? = null
    /**
     * Starts as Color.BLACK, but while timeReceiverEnabled it holds the last result of
     * epochSecondsToDayNumber, and checkDayChanged compares each new result against it.
     */
    var statusBarColor: Int = Color.BLACK
    @JvmField
    var sessionConfig: app.net2.ApiClient? = null

    override fun finish() {
        if (adTrackingEnabled) {
            AdSplashController.getInstance()
        }
        log("BASE finish " + javaClass)
        // Marks the exit as deliberate so the onPause that follows does not show the hidden view.
        leavingApp = true
        super.finish()
    }

    /**
     * Finishes the activity and returns true when the current account is a guest; callers should
     * stop their own setup when it returns true.
     */
    fun finishIfAccountInvalid(): Boolean {
        log("[xxqq] accountCheck IN -> " + UserAccount.getInstance().id)
        // Logs only whether a token exists, masked as ***, not the token itself.
        log("[xxqq] accountCheck IN -> " + if (UserAccount.getInstance().token == null) "null" else "***")
        if (UserAccount.getInstance().isGuest) {
            finish()
            return true
        }
        return false
    }

    /**
     * Called by checkDayChanged only when the day number differs from the stored one, so it runs
     * at most once per day change.
     */
    open fun onDayChanged() {
    }

    /**
     * isTimeSet is true only for ACTION_TIME_CHANGED; regular and custom minute ticks pass false.
     */
    open fun onTimeTick(isTimeSet: Boolean) {
    }

    open fun onReady() {
    }

    /**
     * setContentView routes here. Besides inflating the layout, this method throttles the stat
     * query, records the first-launch time, requests ad consent and tracks app-version changes. A
     * non-zero rootLayoutId gets a window-insets listener. DisplayUtils.setupWindowInsets runs
     * before the layout is set.
     */
    fun setContentViewInternal(layoutResID: Int, rootLayoutId: Int, side: Int) {
        log("setContentView")

        // queryStat throttles itself, so calling it again here and in onResume usually returns
        // without a request.
        queryStat()

        if (immersiveMode) {
            DisplayUtils.setupWindowInsets(this)
        }

        // Records the first launch time once. getStoredLong reads the stored value, and isSentinel
        // marks "never stored". The rating check in onResume later counts days from this
        // timestamp.
        val key = PrefsStore.PrefKey.INITIATE_TIME
        val longKey = PrefsStore.PrefKey.INITIATE_TIME_LONG
        var storedTime = PrefsStore.getStoredLong(key, longKey)
        if (DateTimeUtils.isSentinel(storedTime)) {
            Log.i(TAG, "[SYS] FIRST TIME init.")
            val current = DateTimeUtils.nowSeconds()
            PrefsStore.prefs.edit().putLong(longKey.toString(), current).apply()
        } else {
            Log.i(TAG, "[SYS] initiate time is $storedTime")
        }

        super.setContentView(layoutResID)

        SLocaleDateFormats.getInstance().refresh(this)

        // Only a light primary colour switches the status bar icons. A white primary has luminance
        // 1.0 and passes; a dark primary leaves the setting untouched, because it is never reset
        // to false here.
        if (ColorUtils.calculateLuminance(getColor(R.color.colorPrimary)) > 0.5) {
            DisplayUtils.setLightStatusBar(this, true)
        }

        if (rootLayoutId != 0) {
            val rootView = findViewById<View>(rootLayoutId)
            if (rootView != null) {
                // Only bit 0 of side is read. side 1 or 3 passes true; side 0 or 2 passes false.
                val insetsListener = ActivityInsetsListener(
                    this,
                    (side and 1) != 0,
                    false
                )
                ViewCompat.setOnApplyWindowInsetsListener(rootView, insetsListener)
            }
        }

        // Consent is requested only when ads are on and the companion adManager has been assigned.
        // adsHeldBack is raised before the request. Success goes to DispatchCallback and failure
        // to ConsentListener, both bound to the same ConsentManager.
        if (adsEnabled && adManager != null) {
            val consentMgr = ConsentManager.getInstance()
            consentMgr.adsHeldBack = true
            consentMgr.consentInfo = UserMessagingPlatform.getConsentInformation(this)
            val params = ConsentRequestParameters.Builder().build()
            val info = consentMgr.consentInfo
            val onSuccess = DispatchCallback(consentMgr, 19, this)
            val onFailure = ConsentListener(consentMgr)
            info.requestConsentInfoUpdate(this, params, onSuccess, onFailure)
        }

        val prefs = PrefsStore.prefs
        val lastKnownVersion = PrefsStore.PrefKey.LAST_KNOWN_VERSION
        val lastAppVerCode = prefs.getInt(lastKnownVersion.toString(), 0)
        val currentAppVerCode = AppInfoUtils.getVersionCode(this)
        // Example: stored 0 (fresh install) with current 42 stores UPGRADE_FROM_VERSION=0 and
        // LAST_KNOWN_VERSION=42, then posts the runnable with (0, 42). A downgrade from 42 to 40
        // skips UPGRADE_FROM_VERSION but still stores 40 and posts the runnable. Equal codes do
        // nothing.
        if (lastAppVerCode != currentAppVerCode) {
            if (currentAppVerCode > lastAppVerCode) {
                PrefsStore.prefs.edit()
                    .putInt(PrefsStore.PrefKey.UPGRADE_FROM_VERSION.toString(), lastAppVerCode)
                    .apply()
            }
            PrefsStore.prefs.edit().putInt(lastKnownVersion.toString(), currentAppVerCode).apply()

            val hd = SMainHandler()
            // Posted to the main handler, so the upgrade work runs after this setContentView call
            // has returned.
            hd.post(VersionUpgradeRunnable(this, lastAppVerCode, currentAppVerCode, 0))
        }
    }

    /**
     * Starts an activity through resultLauncher. A finishing, destroyed or not-yet-STARTED host
     * drops the request with only a log line, so the callback is never stored or called. The
     * outgoing intent and this activity's own intent are both tagged with startFromToken.
     */
    fun launchForResult(intent: Intent, callback: ActivityResultHandler?) {
        if (isFinishing || isDestroyed) {
            log(
                "Attempted to launch activity, but host is finishing or destroyed. Skipping. Intent: $intent"
            )
            return
        }
        val currentState = lifecycle.currentState
        if (!currentState.isAtLeast(Lifecycle.State.STARTED)) {
            log(
                "Attempted to launch activity, but host is not in STARTED state. " +
                    "Current state: " + currentState + ". Skipping. Intent: " + intent
            )
            return
        }

        leavingApp = true
        intent.putExtra(
            "EXTRA_START_ACTIVITY_FROM",
            startFromToken
        )
        // Stored before launching, so the result can only ever reach the most recent caller's
        // callback.
        pendingResultCallback = callback
        resultLauncher!!.launch(intent)
        // Re-tags this activity's intent, because onResume strips the tag each time. The resume
        // after the launched screen returns then counts as an in-app return and skips the splash
        // and password screens.
        putStartFromExtra()
        log("startActivityForResult => " + applicationInfo.packageName)
    }

    /**
     * Runs in a fixed order. The superclass runs first, then edge-to-edge, the time receiver,
     * screen metrics, PrefsStore, one-time database setup, network clients and the result
     * launcher.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(getWindow(), false)

        if (timeReceiverEnabled) {
            // Seeds the stored day number with today's value, so the first tick fires onDayChanged
            // only if the day has really changed since creation.
            statusBarColor = DateTimeUtils.epochSecondsToDayNumber(-281474976710656L)
            // An existing receiver instance is reused rather than replaced.
            if (timeChangeReceiver == null) {
                timeChangeReceiver = TimeChangeReceiver(this)
            }
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_TIME_TICK)
            filter.addAction(Intent.ACTION_TIME_CHANGED)
            filter.addAction(Intent.ACTION_DATE_CHANGED)
            filter.addAction("com.velsadex.slib.ACTION_MINUTE_TICK")
            ContextCompat.registerReceiver(
                this,
                timeChangeReceiver,
                filter,
                4
            )
        }

        pendingRestart = false

        // Process-wide values written by every activity's onCreate; the last activity created
        // wins.
        DisplayUtils.density = resources.displayMetrics.density

        // Window bounds of this activity, by platform version
        val sdkInt = Build.VERSION.SDK_INT
        val screenBounds: Rect
        if (sdkInt >= 30) {
            screenBounds = getSystemService(WindowManager::class.java)!!.currentWindowMetrics.bounds
        } else if (sdkInt >= 29) {
            val tag = "WindowMetricsCalculatorCompat"
            val configuration = resources.configuration
            screenBounds = try {
                val declaredField = Configuration::class.java.getDeclaredField("windowConfiguration")
                declaredField.isAccessible = true
                val windowConfiguration = declaredField.get(configuration)
                val configBounds = windowConfiguration.javaClass.getDeclaredMethod("getBounds")
                    .invoke(windowConfiguration)
                Rect(configBounds as Rect)
            } catch (e: NoSuchFieldException) {
                Log.w(tag, e)
                legacyWindowBounds()
            } catch (e: NoSuchMethodException) {
                Log.w(tag, e)
                legacyWindowBounds()
            } catch (e: IllegalAccessException) {
                Log.w(tag, e)
                legacyWindowBounds()
            } catch (e: InvocationTargetException) {
                Log.w(tag, e)
                legacyWindowBounds()
            }
        } else if (sdkInt >= 28) {
            screenBounds = legacyWindowBounds()
        } else {
            screenBounds = Rect()
            val defaultDisplay = windowManager.defaultDisplay
            // Below API 28 the display rect excludes the navigation bar. Example: rect bottom
            // 1794, bar 126, real height 1920 gives 1794 + 126 = 1920, so the bottom becomes 1920.
            // If that does not match, the right edge is tried instead, which covers a side
            // navigation bar.
            defaultDisplay.getRectSize(screenBounds)
            if (!isInMultiWindowMode) {
                // Add the navigation bar when it extends the display size
                val realSize = Point()
                defaultDisplay.getRealSize(realSize)
                val res = resources
                val identifier = res.getIdentifier("navigation_bar_height", "dimen", "android")
                val navBarHeight = if (identifier > 0) res.getDimensionPixelSize(identifier) else 0
                val extendedBottom = screenBounds.bottom + navBarHeight
                if (extendedBottom == realSize.y) {
                    screenBounds.bottom = extendedBottom
                } else {
                    val extendedRight = screenBounds.right + navBarHeight
                    if (extendedRight == realSize.x) {
                        screenBounds.right = extendedRight
                    }
                }
            }
        }

        val insetsSdkInt = Build.VERSION.SDK_INT
        val sysBarsInsets: WindowInsetsCompat
        if (insetsSdkInt >= 30) {
            if (insetsSdkInt < 30) {
                throw Exception("Incompatible SDK version")
            }
            sysBarsInsets = WindowInsetsCompat.toWindowInsetsCompat(
                getSystemService(WindowManager::class.java)!!.currentWindowMetrics.windowInsets
            )
        } else {
            sysBarsInsets = WindowInsetsCompat.Builder().build()
        }

        // Example: bounds (0, 0, 1080, 2400) give screenWidth 1080 and screenHeight 2400; width
        // and height are right minus left and bottom minus top.
        val windowBounds = Rect(
            screenBounds.left,
            screenBounds.top,
            screenBounds.right,
            screenBounds.bottom
        )
        val outSize = Point(windowBounds.width(), windowBounds.height())
        DisplayUtils.screenWidth = outSize.x
        DisplayUtils.screenHeight = outSize.y

        // Initialised here, before the PrefsStore reads later in onCreate and before
        // setContentViewInternal. Subclasses therefore have to call super.onCreate before
        // setContentView.
        PrefsStore.init(this)

        val dbInstance = SlibDatabase.getInstance()
        val assetKey = packageName
        // currentAssetKey is set to the package name only when nothing has set it yet in this
        // process.
        if (UserAccount.currentAssetKey == null) {
            UserAccount.currentAssetKey = assetKey
        }
        // ready is raised first, so this block runs once per process even with several activities.
        // A null config skips the database request, but user info and the image loaders are still
        // set up.
        if (!dbInstance.ready) {
            dbInstance.ready = true
            val cfg = dbInstance.config
            if (cfg != null) {
                val assetName = cfg.name
                val dbVersion = cfg.level
                val resultHolder = ResultHolder(dbInstance, cfg)
                dbInstance.request = DbQuery(this, assetName, dbVersion, resultHolder)
            }
            AccountManager.getInstance().loadConfigUserInfo()
            val photoPickerManager = PhotoPickerManager.getInstance()
            val slibDatabaseInstance = SlibDatabase.getInstance()
            val pickerLoader = LocalImageLoader(photoPickerManager)
            slibDatabaseInstance.run(LocalImageLoader(), LocalImageLoader(pickerLoader))
        }

        val notifyAssetKey = packageName
        if (UserAccount.currentAssetKey == null) {
            UserAccount.currentAssetKey = notifyAssetKey
        }
        // Loaded on every onCreate, not once per process.
        NotifyStore.getInstance().load()

        val serverUrl = AppInfoUtils.getServerUrl(this)
        sessionConfig = app.net2.ApiClient(serverUrl)

        val logSender = LogSender.getInstance()
        // Each client below is created only when the server URL is non-empty and the client is
        // still null, so the first activity created configures it for the process.
        if (!serverUrl.isNullOrEmpty()) {
            if (logSender.client == null) {
                logSender.client = ApiClient(this, serverUrl)
                logSender.gid = AppInfoUtils.getGroupLocale(this)
                logSender.pkg = applicationInfo.packageName
                logSender.version = AppInfoUtils.getVersionName(this)
                logSender.versionCode = AppInfoUtils.getVersionCode(this)
                val channel = AppInfoUtils.getMetaDataString(this, "CHANNEL")
                if (channel == "Global") {
                    val brand = AppInfoUtils.getBrandChannel()
                    // the brand checks have no further effect
                    if (brand != "xm") {
                        brand == "vv"
                    }
                }
                Log.i("SCoreApi", "[xxqq] bn is " + logSender.versionCode)
            }
            if (logSender.logger == null) {
                logSender.logger = app.net2.ApiClient(serverUrl)
            }
        }

        val accountApi = AccountApi.getInstance()
        if (!serverUrl.isNullOrEmpty() && accountApi.client == null) {
            accountApi.client = ApiClient(this, serverUrl)
            accountApi.versionCode = AppInfoUtils.getVersionCode(this)
        }

        val shopItemsManager = ShopItemsManager.getInstance()
        if (!serverUrl.isNullOrEmpty() && shopItemsManager.client == null) {
            shopItemsManager.client = ApiClient(this, serverUrl)
            shopItemsManager.channel = AppInfoUtils.getMetaDataString(this, "CHANNEL")
        }

        // Registration has to happen before the activity reaches STARTED, which is why it sits in
        // onCreate rather than in launchForResult.
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityBaseCallbacks(this)
        )

        launchScreenDisplayed = false
        // Reset first, so an intent without extras leaves the flag false.
        val arguments = intent.extras
        if (arguments != null) {
            launchScreenDisplayed =
                arguments.getBoolean("EXTRA_LUNCH_SCREEN_DISPLAYED", false)
        }
    }

    /**
     * Besides per-activity cleanup, this resets the process-wide PhotoPickerManager. Destroying
     * any activity based on this class shuts down the picker's executor and returns its state to
     * IDLE.
     */
    public override fun onDestroy() {
        log("BASE onDestroy " + javaClass)

        val reportManager = ReportManager.getInstance(this)
        reportManager.report("onDestroy")

        resultLauncher?.unregister()

        if (adsEnabled) {
            val provider = AdSplashController.getInstance().adProvider
        }

        val photoPickerMgr = PhotoPickerManager.getInstance()
        photoPickerMgr.taskQueue?.let {
            it.executor?.let { executor ->
                if (!executor.isShutdown) {
                    // shutdown, unlike shutdownNow, lets already-submitted tasks finish but
                    // accepts no new ones.
                    executor.shutdown()
                }
            }
        }
        photoPickerMgr.taskQueue = null
        photoPickerMgr.state = PhotoPickerManager.PickerState.IDLE

        // Unregisters only when a receiver exists, and then clears it so a second destroy path
        // cannot unregister twice.
        if (timeReceiverEnabled) {
            if (timeChangeReceiver != null) {
                unregisterReceiver(timeChangeReceiver)
                timeChangeReceiver = null
            }
        }

        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so neither the ad bar nor the superclass sees it.
            if (backPressBlocked) {
                return true
            }

            val splashController = AdSplashController.getInstance()
            if (adNotifyBarId != 0) {
                val adNotifyBar = findViewById<SAdNotifyBar>(adNotifyBarId)
                // A visible ad bar takes the first BACK press and slides away; only a later press
                // reaches super.onKeyDown.
                if (adNotifyBar != null && adNotifyBar.shown) {
                    adNotifyBar.slideBar()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    public override fun onPause() {
        log("BASE onPause")

        // leavingApp is false when the pause comes from outside, for example the home button. In
        // that case the hidden view is shown if password protection is on.
        if (!leavingApp) {
            if (hiddenViewId != 0) {
                val isEnabled = PrefsStore.isPasswordProtected()
                if (isEnabled) {
                    val hiddenView = findViewById<View>(hiddenViewId)
                    hiddenView?.visibility = View.VISIBLE
                }
            }
        }

        // Stops ad activity for the pause. waiting and paused are read and cleared by the next
        // onResume.
        if (adsEnabled) {
            val adscontroller = AdSplashController.getInstance()
            adscontroller.waiting = true
            // Read by the next resume, which then loads the app-open ad for the next splash.
            adscontroller.paused = true
            adscontroller.cancelTimeout()

            if (adNotifyBarId != 0) {
                val adNotifyBar = findViewById<SAdNotifyBar>(adNotifyBarId)
                if (adNotifyBar != null) {
                    val eventHandler = adNotifyBar.eventHandler
                    // Pending hide callbacks are removed only while an event handler is attached;
                    // the handler is then detached.
                    if (eventHandler != null) {
                        adNotifyBar.handler?.removeCallbacks(adNotifyBar.hideRunnable)
                        adNotifyBar.eventHandler = null
                    }

                    // The bar is reset to hidden with no running animation, so the next resume
                    // starts from a clean state.
                    adNotifyBar.shown = false

                    var set = adNotifyBar.animatorSet
                    if (set != null) {
                        set.cancel()
                        adNotifyBar.animatorSet = null
                    }

                    adNotifyBar.visibility = View.INVISIBLE
                }
            }
        }

        super.onPause()
    }

    /**
     * The splash activity only marks splashShowing and skips everything else. Other activities run
     * these steps in order: stat query, ad request, flag reset from extras, splash interval check,
     * password screen, notification permission, rating dialog, payment start and ad follow-up. Any
     * step that opens another screen stops the rest by setting splashShowing and returning.
     */
    public override fun onResume() {
        if (this is SSplashActivity) {
            super.onResume()
            splashShowing = true
            return
        }
        log("BASE onResume")

        queryStat()

        if (this !is ActivityTag) {
            val controller = AdSplashController.getInstance()
            // While ads are on, a dismissed flag left by the controller is consumed once in place
            // of a new request.
            if (controller.adProvider != null && !AdPolicy.shouldShowAd()) {
                if (adsEnabled && controller.dismissed) {
                    controller.dismissed = false
                } else {
                    controller.requestAd(
                        this,
                        DispatchCallback(controller, 20, this)
                    )
                }
            }
        }

        // Called after the ad request, so the request already sees this activity.
        super.onResume()

        if (hiddenViewId != 0) {
            val hiddenView = findViewById<View>(hiddenViewId)
            hiddenView?.visibility = View.INVISIBLE
        }

        // All per-resume flags are cleared before the extras are read, so values from an earlier
        // resume never carry over.
        startedFromInsider = false
        leavingApp = false
        splashShowing = false
        launchScreenDisplayed = false

        val extras = intent.extras
        if (extras != null) {
            val from = extras.getString(
                "EXTRA_START_ACTIVITY_FROM",
                ""
            )
            // The token is a random UUID created when the class loads, so an intent restored after
            // a process restart no longer matches.
            if (from == startFromToken) {
                startedFromInsider = true
            }
            log("pack $from")
            launchScreenDisplayed =
                extras.getBoolean("EXTRA_LUNCH_SCREEN_DISPLAYED", false)
        }
        // Stripped so that a later resume, such as a return from the home screen, counts as in-app
        // only if putStartFromExtra tagged the intent again.
        intent.removeExtra("EXTRA_START_ACTIVITY_FROM")
        log("mStartFromInsider $startedFromInsider")

        FontSizes.getFontSizeOffset()

        val actionQueue = ActionQueue.getInstance()
        val pending = actionQueue.pending
        for (i in pending.indices) {
            val item = pending[i]
        }

        resumeTasks.refresh()

        if (adsEnabled && !startedFromInsider && !launchScreenDisplayed) {
            log("0. check splash")
            val splashController = AdSplashController.getInstance()
            if (splashController.adProvider != null && !AdPolicy.shouldShowAd()) {
                // the provider is only checked here
            }

            val current = DateTimeUtils.nowSeconds()
            val lastShow = PrefsStore.getStoredLong(
                PrefsStore.PrefKey.LAST_SHOW_SPLASH_TIME,
                PrefsStore.PrefKey.LAST_SHOW_SPLASH_TIME_LONG
            )
            Log.i("SSplashStrategy", "[SYS] SPLASH last: $lastShow")

            val shouldShowFinal: Boolean

            // Allows one splash every 1800 seconds. Example: last 1000 and now 2500 is denied; now
            // 2900 launches the splash. If the clock moved back, for example to now 900, then
            // current is below last and the check passes.
            if (current <= lastShow + 1800 && current >= lastShow) {
                Log.i("SSplashStrategy", "[SYS] SPLASH DENIED")
                shouldShowFinal = false
            } else {
                Log.i("SSplashStrategy", "[SYS] SPLASH interval PASS curTime" + current +
                    " last" + lastShow + " interval1800")
                // launchForResult tags this intent, so returning from the splash counts as in-app
                // and skips the password screen.
                launchForResult(
                    Intent(this, SSplashActivity::class.java),
                    ActivityBaseCallbacks(this)
                )
                shouldShowFinal = true
            }
            splashShowing = shouldShowFinal
            if (shouldShowFinal) return
        }

        if (this !is ActivityTag) {
            log("resumeCheck...")

            // Requires both the protection flag and a non-empty stored password.
            if (!startedFromInsider && PrefsStore.isPasswordProtected() &&
                !PrefsStore.prefs.getString(PrefsStore.PrefKey.PASSWORD.toString(), "").isNullOrEmpty()
            ) {
                log("1. SPasswordActivity")
                val passwordIntent = Intent(
                    this,
                    SPasswordActivity::class.java
                )
                passwordIntent.putExtra(
                    "EXTRA_PASSWORD_REQUEST",
                    10010
                )
                intent.removeExtra("EXTRA_START_ACTIVITY_FROM")
                // launchForResult re-tags this intent after launching. Returning from the password
                // screen therefore counts as an in-app return and does not ask again.
                launchForResult(passwordIntent, null)
                splashShowing = true
            } else {
                log("-1. finished")

                // A single-pass block; break@checks skips the rating, payment and ad steps while a
                // permission prompt is pending.
                checks@ do {
                    if (adsEnabled && notificationPromptEnabled) {
                        log("2. needNotificationPermission")

                        var needPrompt = true

                        // While NotificationPrompt.promptShown is true, needPrompt stays true, so
                        // every resume stops here until that flag changes.
                        if (!NotificationPrompt.promptShown) {
                            if (Build.VERSION.SDK_INT >= 33) {
                                Flags.enabled = false
                                val notifState =
                                    ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS")
                                // 0 is PackageManager.PERMISSION_GRANTED, so only a missing
                                // permission goes further.
                                if (notifState != 0) {
                                    val showQs = PrefsStore.prefs.getBoolean(
                                        PrefsStore.PrefKey.SHOW_NOTIFICATION_PERMISSION_QUES
                                            .toString(),
                                        true
                                    )
                                    if (showQs) {
                                        // The question flag is cleared before the request, so the
                                        // system dialog is requested at most once. Flags.enabled
                                        // ends true only when a request was made on this resume.
                                        PrefsStore.prefs.edit()
                                            .putBoolean(
                                                PrefsStore.PrefKey.SHOW_NOTIFICATION_PERMISSION_QUES
                                                    .toString(),
                                                false
                                            ).apply()
                                        val perms = arrayOf("android.permission.POST_NOTIFICATIONS")
                                        // Tagging this intent makes the resume after the
                                        // permission dialog count as in-app.
                                        putStartFromExtra()
                                        ActivityCompat.requestPermissions(this, perms, 9999)
                                        intent.removeExtra("EXTRA_RESUME_ACTIVITY_FROM")
                                        Flags.enabled = true
                                    }
                                }
                                needPrompt = Flags.enabled
                            } else if (!NotificationManagerCompat.from(this).areNotificationsEnabled() &&
                                PrefsStore.prefs.getBoolean(
                                    PrefsStore.PrefKey.SHOW_NOTIFICATION_PERMISSION_QUES
                                        .toString(),
                                    true
                                )
                            ) {
                                NotificationPrompt.showEnablePrompt(this)
                            } else {
                                needPrompt = false
                            }
                        }

                        splashShowing = needPrompt
                        if (needPrompt) break@checks
                    }

                    log("-2. finished")

                    if (adsEnabled) {
                        if (!PrefsStore.prefs.getBoolean(
                                PrefsStore.PrefKey.ALREADY_SCORED.toString(),
                                false
                            )
                        ) {
                            val initTime = PrefsStore.getStoredLong(
                                PrefsStore.PrefKey.INITIATE_TIME,
                                PrefsStore.PrefKey.INITIATE_TIME_LONG
                            )
                            val currentTime = DateTimeUtils.nowSeconds()

                            if (!DateTimeUtils.isSentinel(initTime)) {
                                // Integer division truncates. Example: init 1,000,000 and now
                                // 1,259,200 give 259200 / 86400 = 3 days; 2.9 days count as 2.
                                val elapsedDays = (currentTime - initTime) / (24 * 3600).toLong()
                                var checkCount = PrefsStore.getLongOrInt(
                                    PrefsStore.PrefKey.SCORE_CHECK_COUNT,
                                    PrefsStore.PrefKey.SCORE_CHECK_COUNT_LONG,
                                    0
                                )
                                // An unset or non-positive check count is treated as 3 days.
                                if (checkCount <= 0L) {
                                    checkCount = 3L
                                }

                                if (elapsedDays >= checkCount) {
                                    val splashController = AdSplashController.getInstance()
                                    PrefsStore.setOpenAdShowTime(currentTime)
                                    PrefsStore.prefs.edit()
                                        .putLong(
                                            PrefsStore.PrefKey.POP_AD_SHOW_TIMESTAMP_LONG.toString(),
                                            currentTime
                                        )
                                        .apply()
                                    PrefsStore.prefs.edit()
                                        .putLong(
                                            PrefsStore.PrefKey.ACT_AD_SHOW_TIMESTAMP_LONG.toString(),
                                            currentTime
                                        )
                                        .apply()
                                    val scoreInfo = ScoreInfo(this, elapsedDays)
                                    BaseDonateDialog.showFragment(
                                        this,
                                        AskScoringFactory(
                                            scoreInfo
                                        )
                                    )
                                }
                            }
                        }

                        // Runs on every resume that reaches this point while a shop provider
                        // exists, reassigning the client and identity before onStart.
                        val paymentMgr = PaymentManager.getInstance()
                        val shopProvider = paymentMgr.provider
                        if (shopProvider != null) {
                            paymentMgr.shopClient = sessionConfig
                            paymentMgr.channelName = AppInfoUtils.getGroupLocale(this)
                            paymentMgr.userToken = applicationInfo.packageName

                            shopProvider.onStart(this, TaskAdapter(paymentMgr, 20))
                        }

                        val splashController = AdSplashController.getInstance()
                        if (splashController.paused) {
                            // Cleared before loading, so only the first resume after a pause
                            // reloads the ad and marks the controller ready.
                            splashController.paused = false
                            val provider = splashController.adProvider
                            if (provider != null) {
                                provider.loadAd(this)
                            }
                            splashController.markReady()
                        }
                        // Pairs with onPause, which sets waiting to true.
                        splashController.waiting = false

                        val provider2 = splashController.adProvider
                        if (provider2 != null) {
                            if (this is ActivityCallbacks) {
                                // nothing to do for activities implementing ActivityCallbacks
                            } else if (!splashShowing) {
                                if (!AdPolicy.shouldShowAd()) {
                                    val provider3 = splashController.adProvider
                                    // resumed is consumed once. The join dialog is shown when
                                    // CHANNEL is "Play" or, for other channels, when the
                                    // slightfun.WXPAY metadata is not "no". skipJoinDialog is
                                    // cleared either way.
                                    if (splashController.resumed) {
                                        splashController.resumed = false

                                        if (!splashController.skipJoinDialog && provider3 != null) {
                                            var shouldJoin = false
                                            if (AppInfoUtils.getMetaDataString(
                                                    this,
                                                    "CHANNEL"
                                                ) == "Play"
                                            ) {
                                                shouldJoin = true
                                            } else {
                                                val wxpay = AppInfoUtils.getMetaDataString(
                                                    this,
                                                    "slightfun.WXPAY"
                                                )
                                                if (wxpay != "no") {
                                                    shouldJoin = true
                                                }
                                            }
                                            if (shouldJoin) {
                                                splashController.skipJoinDialog = false
                                                JoinMemberDlg.show(
                                                    this,
                                                    ConsentFormCallback(splashController, false, this)
                                                )
                                            }
                                        }
                                        splashController.skipJoinDialog = false
                                    } else if (provider3!!.isPending()) {
                                        val timeoutTask = splashController.timeoutTask
                                        val existingTimer = splashController.timer
                                        if (existingTimer != null) {
                                            existingTimer.removeCallbacks(timeoutTask)
                                            splashController.timer = null
                                        }
                                        splashController.activity = this
                                        splashController.retryCount = 0
                                        var handler = SMainHandler()
                                        splashController.timer = handler
                                        handler.post(timeoutTask)
                                    }
                                }
                            }
                        }
                    }
                } while (false)
            }

            // Returns before the final log line whenever another screen or prompt has taken over.
            if (splashShowing) return
        }

        log("BASE onResume End")
    }

    /**
     * Reports the start, counts distinct days of use, then starts photo-picker work for every
     * activity except SImagePickerActivity.
     */
    public override fun onStart() {
        log("BASE onStart")

        super.onStart()

        val reportManager = ReportManager.getInstance(this)
        reportManager.report("onStart")

        val currentEpochDay = DateTimeUtils.epochSecondsToDayNumber(-281474976710656L).toLong()
        val lastUsedEpochKey = PrefsStore.PrefKey.LAST_USED_DEPOCH
        val lastUsedEpochLongKey = PrefsStore.PrefKey.LAST_USED_DEPOCH_LONG
        val storedEpoch =
            PrefsStore.getLongOrInt(lastUsedEpochKey, lastUsedEpochLongKey, -16777216).toInt().toLong()
        Log.i(TAG, "[SYS] getLastUsedDepoch: $storedEpoch (today $currentEpochDay)")
        // USED_DAYS counts days, not starts. Example: stored 100 with today 101 advances the
        // stored day to 101 and raises USED_DAYS from 5 to 6; a second start on day 101 leaves it
        // at 6. If the clock moved back, nothing changes.
        if (currentEpochDay > storedEpoch) {
            PrefsStore.prefs.edit().putLong(lastUsedEpochLongKey.toString(), currentEpochDay).apply()

            val usedDaysKey = PrefsStore.PrefKey.USED_DAYS
            val currentUsedDays = PrefsStore.prefs.getInt(usedDaysKey.toString(), 0)
            PrefsStore.prefs.edit().putInt(usedDaysKey.toString(), currentUsedDays + 1).apply()
        }

        val usedDays = PrefsStore.prefs.getInt(PrefsStore.PrefKey.USED_DAYS.toString(), 0)
        Log.i(TAG, "[SYS] getUsedDays: $usedDays")

        val manager = PhotoPickerManager.getInstance()
        if (this is SImagePickerActivity) {
            return
        }

        // Only the first task is given this activity; the second is created without one.
        val uploadTask = ImagePickerTask(
            manager,
            1,
            this
        )
        val deleteTask = ImagePickerTask(
            manager,
            2,
            null
        )
        manager.startWork(uploadTask, deleteTask)
    }

    /**
     * Fallback bounds from the default display's rect size, used on API 28 and when reflection
     * fails on API 29.
     */
    private fun legacyWindowBounds(): Rect {
        val bounds = Rect()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getRectSize(bounds)
        return bounds
    }

    /**
     * Tags this activity's own intent so its next onResume treats the return as in-app; onResume
     * removes the tag every time.
     */
    fun putStartFromExtra() {
        intent.putExtra(
            "EXTRA_START_ACTIVITY_FROM",
            startFromToken
        )
    }

    /**
     * Skips the work when the last query time lies in (current − 120, current + 10]. Example: last
     * 1000 with now 1100 skips; now 1120 runs. If last is 1200 and now is 1100, the clock moved
     * back more than 10 seconds and the query runs.
     */
    fun queryStat() {
        val current = DateTimeUtils.nowSeconds()
        val lastQuery = PrefsStore.getStoredLong(
            PrefsStore.PrefKey.LAST_QUERY_STAT_TIME,
            PrefsStore.PrefKey.LAST_QUERY_STAT_TIME_LONG
        )
        Log.i(TAG, "[SYS] QueryStat epoch $current")
        Log.i(TAG, "[SYS] QueryStat last $lastQuery")
        if (lastQuery <= current + 10 && current < lastQuery + 120) {
            return
        }

        val logSender = LogSender.getInstance()
        val statResultCallback = androidx.work.d_2(this, 13)
        // The stat request is sent only when LogSender has a client, which onCreate creates only
        // for a non-empty server URL.
        if (logSender.client != null) {
            val payload = LangVersion()
            payload.ver = logSender.versionCode
            payload.lang = AppInfoUtils.getLanguageTag()

            logSender.client.request(
                "stat/ckn",
                payload,
                null,
                androidx.work.d_2(statResultCallback, 16),
                androidx.work.d_2(statResultCallback, 17)
            )
        }

        Log.i(TAG, "[SYS] Start accountCheckIn...")
        val accountApi = AccountApi.getInstance()
        // Check-in and the timestamp update run on every unthrottled call, whether or not the stat
        // request was sent.
        accountApi.checkIn(ActivityBaseCallbacks(this))

        PrefsStore.setLastQueryStatTime(current)
    }

    /**
     * Final, so every layout goes through setContentViewInternal with no inset root view and side
     * 0.
     */
    final override fun setContentView(layoutResID: Int) {
        setContentViewInternal(layoutResID, 0, 0)
    }

    /**
     * Final so that in-app navigation always sets leavingApp and tags both intents. A null intent
     * is ignored without starting anything.
     */
    final override fun startActivity(intent: Intent?) {
        if (intent != null) {
            leavingApp = true
            log("startActivity")
            intent.putExtra("EXTRA_START_ACTIVITY_FROM", startFromToken)
            super.startActivity(intent)
            putStartFromExtra()
        }
    }

    /**
     * Holds the activity weakly, so a registered receiver does not keep it reachable. Broadcasts
     * arriving after the activity has been collected are dropped.
     */
    open class TimeChangeReceiver(activity: SActivityBase) : BroadcastReceiver() {
        val activityRef = WeakReference(activity)

        final override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null || intent.action == null) return
            val activity = activityRef.get() ?: return
            when (intent.action) {
                Intent.ACTION_TIME_TICK -> {
                    checkDayChanged(activity)
                    activity.onTimeTick(false)
                }
                Intent.ACTION_TIME_CHANGED -> {
                    checkDayChanged(activity)
                    activity.onTimeTick(true)
                }
                "com.velsadex.slib.ACTION_MINUTE_TICK" -> {
                    checkDayChanged(activity)
                    activity.onTimeTick(false)
                }
                // A date change only checks the day; it does not call onTimeTick.
                Intent.ACTION_DATE_CHANGED -> {
                    checkDayChanged(activity)
                }
            }
        }

        companion object {
            @JvmStatic
            fun checkDayChanged(activity: SActivityBase) {
                val currentDay = DateTimeUtils.epochSecondsToDayNumber(-281474976710656L)
                if (currentDay != activity.statusBarColor) {
                    activity.statusBarColor = currentDay
                    activity.onDayChanged()
                }
            }
        }
    }

    companion object {
        private const val TAG = "SActivityBase"

        // Per-process marker for activities started from within this app
        private val startFromToken: String = UUID.randomUUID().toString()

        @JvmStatic
        fun log(message: String) {
            Log.i(TAG, message)
        }

        @JvmStatic
        fun overrideEnterAnimation(activity: Activity?, enterRes: Int, exitRes: Int) {
            if (activity == null) return
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                activity.overrideActivityTransition(
                    Activity.OVERRIDE_TRANSITION_CLOSE,
                    enterRes,
                    exitRes
                )
            } else {
                @Suppress("DEPRECATION")
                activity.overridePendingTransition(enterRes, exitRes)
            }
        }

        @JvmStatic
        fun overrideExitAnimation(activity: Activity?, enterRes: Int, exitRes: Int) {
            if (activity == null) return
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                activity.overrideActivityTransition(
                    Activity.OVERRIDE_TRANSITION_OPEN,
                    enterRes,
                    exitRes
                )
            } else {
                @Suppress("DEPRECATION")
                activity.overridePendingTransition(enterRes, exitRes)
            }
        }

        @JvmField
        var adManager: ConsentSettings? = null
    }
}
