/*
 * Keeps a single shared manager that lets the user pick images and copies, looks up and deletes
 * them as files under baseDir or cacheDir. prepareGallery registers a single- or multi-image
 * photo-picker launcher on the activity, and openGallery needs it to have run first: below API 33
 * it opens the in-app SGalleryActivity unless storage access counts as blocked, and otherwise it
 * falls back to that launcher. Saving and deleting both configure the shared SDataTask image task
 * with a progress message, and CallbackAdapter reports completion. A file name is joined to
 * baseDir or cacheDir by plain concatenation, so those directories must carry their own trailing
 * separator.
 */
package app.core

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import app.net2.ImageFileUtils
import app.net2.StringUtils
import app.settings.PrefsStore
import androidx.core.content.ContextCompat
import com.velsadex.moonbook.R
import com.velsadex.slib.activity.SActivityBase
import com.velsadex.slib.activity.gallery.SGalleryActivity
import com.velsadex.slib.core.SDataTask
import com.velsadex.slib.core.TaskRunner
import app.dispatch.DispatchCallback
import app.dispatch.TaskAdapter
import app.util.DelayedRunnable
import handlers.GalleryResultHandler
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.util.ArrayList
import java.util.HashMap

class PhotoPickerManager private constructor() {
    @JvmField val entries = ArrayList<String>()
    val handler = DelayedRunnable(this, 18)
    @JvmField var baseDir: String? = null
    @JvmField var cacheDir: String? = null
    /**
     * Moves from IDLE to WORKING in startWork, and while it is WORKING further startWork calls are
     * ignored.
     */
    @JvmField var state = PhotoPickerManager.PickerState.IDLE
    var taskQueue: TaskRunner? = null
    @JvmField var resultCallback: VoidCallback? = null
    var galleryLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null
    @JvmField var listener: PathCallback? = null
    @JvmField var sourceName: String? = null
    @JvmField var items: ArrayList<String>? = null
    /**
     * Set by prepareGallery; it caps an in-app gallery selection at 9 images instead of 1.
     */
    var multiSelect = false

    @JvmField val localImages = HashMap<String, String>()

    /**
     * Draws random 12-character names until one does not exist in baseDir; cacheDir is not
     * checked.
     */
    fun generateUniqueName(): String {
        var name: String
        var path: File
        do {
            name = StringUtils.randomString(12)
            path = File("$baseDir$name")
        } while (path.exists())
        return name
    }

    /**
     * The early return makes a second call during WORKING a no-op, so neither resultCallback nor
     * taskQueue is replaced mid-run. Each accepted call creates a fresh TaskRunner and hands
     * IdleStateListener this manager and onDone.
     */
    fun startWork(callback: VoidCallback, onDone: EmptyCallback?) {
        if (state == PhotoPickerManager.PickerState.WORKING) {
            return
        }
        state = PhotoPickerManager.PickerState.WORKING
        resultCallback = callback
        taskQueue = TaskRunner()
        taskQueue!!.execute(0, TaskAdapter(handler, 15), IdleStateListener(this, onDone), -1)
    }


    /**
     * A null or empty list skips the task and calls onDone.onEmpty() at once. Otherwise the return
     * after submit keeps onEmpty from also firing, and completion is reported through
     * CallbackAdapter instead.
     */
    fun deleteWithProgress(activity: SActivityBase, paths: ArrayList<*>?, onDone: EmptyCallback) {
        if (paths != null) {
            if (paths.isNotEmpty()) {
                val msg = activity.getString(R.string.slib_deleting)
                val dataTask = SDataTask.getImageTask()
                val config = dataTask.template
                config.tag = msg
                config.listener = androidx.work.d_2(18)
                config.callback = ImagePickerTask(this, 0, paths)
                config.resultHandler = CallbackAdapter(onDone, 0)
                dataTask.submit(activity, null)
                return
            }
        }
        onDone.onEmpty()
    }


    fun getFileUri(fileName: String?): Uri? {
        if (fileName != null) {
            if (fileName.isNotEmpty()) {
                val file = File("$baseDir$fileName")
                if (file.exists()) {
                    return Uri.fromFile(file)
                }
            }
        }
        return null
    }

    fun openGallery(activity: SActivityBase) {
        // Below API 33 the in-app gallery is tried first, and from API 33 on the code goes
        // straight to the system photo picker.
        if (Build.VERSION.SDK_INT < 33) {
            val perm = if (Build.VERSION.SDK_INT >= 33) {
                "android.permission.READ_MEDIA_IMAGES"
            } else {
                "android.permission.READ_EXTERNAL_STORAGE"
            }
            // The own gallery is used unless the permission is denied and should not be asked for again
            var permissionBlocked = false
            // A non-zero result is anything other than PackageManager.PERMISSION_GRANTED, so only
            // then is the rationale and the asked-before flag checked.
            if (ContextCompat.checkSelfPermission(activity, perm) != 0) {
                val pm = Build.VERSION.SDK_INT
                val showRationale = if ((if (pm >= 33) false else TextUtils.equals("android.permission.POST_NOTIFICATIONS", perm))) {
                    false
                } else {
                    if (pm >= 32) {
                        activity.shouldShowRequestPermissionRationale(perm)
                    } else if (pm == 31) {
                        // On API 31 the PackageManager method is looked up by reflection, and any
                        // reflection failure falls back to the activity's own rationale check.
                        try {
                            val method = PackageManager::class.java.getMethod("shouldShowRequestPermissionRationale", String::class.java)
                            method.invoke(activity.application.packageManager, perm) as Boolean
                        } catch (e: NoSuchMethodException) {
                            activity.shouldShowRequestPermissionRationale(perm)
                        } catch (e: InvocationTargetException) {
                            activity.shouldShowRequestPermissionRationale(perm)
                        } catch (e: IllegalAccessException) {
                            activity.shouldShowRequestPermissionRationale(perm)
                        }
                    } else {
                        activity.shouldShowRequestPermissionRationale(perm)
                    }
                }
                val askedKey = PrefsStore.PrefKey.STORAGE_PERMISSION_ASKED.toString()
                // Counts as blocked when no rationale would be shown and the permission was already
                // asked once. Control then falls through to the system picker.
                if (!showRationale && PrefsStore.prefs.getBoolean(askedKey, false)) {
                    permissionBlocked = true
                }
            }
            if (!permissionBlocked) {
                // The same cap goes to the result handler and to the gallery intent, so both agree
                // on how many images may come back.
                val maxSelection = if (multiSelect) 9 else 1
                val r = GalleryResultHandler(this, maxSelection, activity)
                val intent = Intent(activity, SGalleryActivity::class.java).apply {
                    putExtra("EXTRA_SELECTION_MAX", maxSelection)
                }
                activity.launchForResult(intent, r)
                return
            }
        }
        // Reached on API 33+ or when the permission is blocked. Without a launcher from
        // prepareGallery, nothing is opened and only an error is logged.
        val launcher = galleryLauncher
        if (launcher == null) {
            Log.e("SImageManager", "FATAL: NEED to call prepareGallery at your OnCreate!")
            return
        }
        activity.putStartFromExtra()
        launcher.launch(PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly).build())
    }

    fun fileExists(fileName: String?): Boolean {
        // "notexist" is treated like an empty name and reports false without touching the file
        // system.
        if (fileName == null || fileName.isEmpty() || "notexist" == fileName) {
            return false
        }
        return File("$baseDir${fileName}").exists()
    }

    /**
     * registerForActivityResult has to run before the activity reaches STARTED, which is why this
     * belongs in onCreate. A null or empty sourceName becomes "temp_src", and the handler kind is
     * 0 for a multi-select list of Uris and 1 for a single Uri.
     */
    fun prepareGallery(activity: SActivityBase, multiSelect: Boolean, sourceName: String?, listener: PathCallback?) {
        var name = sourceName
        if (name == null || name.isEmpty()) {
            name = "temp_src"
        }
        this.multiSelect = multiSelect
        this.sourceName = name
        this.listener = listener
        if (multiSelect) {
            galleryLauncher = activity.registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(), ActivityResultHandler(this, activity, listener, 0) as ActivityResultCallback<List<Uri>>)
        } else {
            galleryLauncher = activity.registerForActivityResult(ActivityResultContracts.PickVisualMedia(), ActivityResultHandler(this, activity, listener, 1) as ActivityResultCallback<Uri?>)
        }
    }

    /**
     * A null Uri returns without ever calling the callback. With no targetName, a random name goes
     * into baseDir; a given name such as "a.jpg" is written to cacheDir + "a.jpg". The callback is
     * given the file name, not the full path.
     */
    fun saveImage(activity: SActivityBase, sourceUri: Uri?, targetName: String?, callback: PathCallback?) {
        if (sourceUri == null) {
            return
        }
        val fileName: String
        var targetPath = ""
        if (targetName == null || targetName.isEmpty()) {
            fileName = generateUniqueName()
            val baseDir = baseDir
            targetPath = "$baseDir$fileName"
        } else {
            fileName = targetName
            val cacheDir = cacheDir
            targetPath = "$cacheDir$fileName"
        }
        showSavingDialog(activity, androidx.work.a_2(this, activity, targetPath, sourceUri), DispatchCallback(callback, 29, fileName))
    }

    enum class PickerState {
        IDLE,
        WORKING,
        DONE
    }

    companion object {
        private var instance: PhotoPickerManager? = null

        @JvmStatic
        fun getInstance(): PhotoPickerManager {
            // The instance is created on the first call and reused after that.
            if (instance == null) {
                instance = PhotoPickerManager()
            }
            return instance!!
        }


        @JvmStatic
        fun getExifCacheKey(uri: Uri): String {
            var rotation = 0
            val path = uri.path
            if (path == null) {
                return ""
            }
            rotation = ImageFileUtils.readExifRotation(path)
            return "$uri" + "exif" + rotation
        }

        @JvmStatic
        fun showSavingDialog(activity: SActivityBase, task: VoidCallback, onDone: EmptyCallback) {
            val msg = activity.getString(R.string.slib_saving)
            val dataTask = SDataTask.getImageTask()
            val config = dataTask.template
            config.tag = msg
            config.listener = androidx.work.d_2(18)
            config.callback = TransportHandler(task, 3)
            config.resultHandler = CallbackAdapter(onDone, 1)
            dataTask.submit(activity, null)
        }
    }
}
