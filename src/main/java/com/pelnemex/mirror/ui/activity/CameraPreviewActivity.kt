/*
 * Shows a full-screen camera preview during a mirror session and controls that session. After
 * camera permission is granted, CameraX is bound in one of two ways. If the face-retouch extension
 * is available, the preview goes to the PreviewView. Otherwise ImageAnalysis frames are converted
 * to RGBA or NV21 and passed to a CameraRenderer, which is drawn by glView. Taps on the content
 * show the title and action bars, and they hide again after 3 seconds. Action buttons mirror the
 * image, toggle beauty, switch lens, toggle the microphone, or end the session. When the screen is
 * destroyed, the intent's audio settings are handed back to CastSenderManager, and the activity
 * finishes itself once every cast device disconnects.
 */
package com.pelnemex.mirror.ui.activity

import android.Manifest
import android.content.res.Configuration
import android.graphics.ImageFormat
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.util.Size
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.extensions.ExtensionMode
import androidx.camera.extensions.ExtensionsManager
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.pelnemex.camera.render.copyImageToBuffer
import com.pelnemex.camera.render.imageToNv21
import com.pelnemex.camera.render.camera.CameraFrame
import com.pelnemex.camera.render.camera.CameraRenderer
import com.pelnemex.camera.render.camera.PixelFormat
import com.pelnemex.common.PermissionsChecker
import com.pelnemex.common.getScreenHeight
import com.pelnemex.common.getScreenWidth
import com.pelnemex.mirror.R
import com.pelnemex.mirror.databinding.ActivityCameraPreviewBinding
import com.pelnemex.mirror.manager.CastSenderManager
import com.pelnemex.mirror.manager.SettingManager
import com.pelnemex.mirror.ui.base.CommonViewModel
import com.pelnemex.mirror.ui.dialog.NoPermissionDialog
import com.pelnemex.mirror.util.DensityUtil
import com.pelnemex.mirrorcast.api.OnDeviceListener
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.disposables.Disposable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

import me.goldze.mvvmhabit.base.BaseActivity

class CameraPreviewActivity : BaseActivity<ActivityCameraPreviewBinding, CommonViewModel>() {
    /**
     * Set each time startCamera binds. The mirror and beauty buttons read it to choose between the
     * PreviewView and the renderer. Until the first bind it is false, so clicks go to the
     * renderer.
     */
    private var extensionAvailable = false
    private var audioEnabled = false
    /**
     * audioCastMode and audioCastOpen hold the caller's audio settings from the intent, and
     * onDestroy writes them back; this screen itself forces audio mode 0 with audio off.
     */
    private var audioCastMode = 0
    private var audioCastOpen = false
    /**
     * Extra bottom margin for the action bar, applied only in portrait when it is greater than
     * zero.
     */
    private var viewDistance = 0
    /**
     * Starts true, so the first bind asks for the retouch-enabled selector whenever the extension
     * exists.
     */
    private var faceBeautyOn = true
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    private val renderer = CameraRenderer()
    private var mirrorIp = ""
    /**
     * Assigned in onCreate; onDestroy checks isInitialized before disposing it.
     */
    private lateinit var cameraPermissionDisposable: Disposable
    /**
     * Kept as one instance so removeCallbacks in the content tap handler can cancel a pending
     * hide.
     */
    private val hideControlsRunnable = Runnable { hideControls() }
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Only onAllDeviceDisconnect acts, closing this screen; the listener is added in onCreate and
     * removed in onDestroy.
     */
    private val deviceListener = object : OnDeviceListener {
        override fun onDeviceDown(deviceName: String, ipAddress: String, port: Int) {

        }

        override fun onDeviceUp(deviceName: String, ipAddress: String, port: Int) {

        }

        override fun onDeviceConnect(deviceName: String, ipAddress: String, port: Int) {

        }

        override fun onDeviceDisconnect(
            deviceName: String,
            ipAddress: String,
            port: Int,
            code: Int
        ) {

        }

        override fun onAllDeviceDisconnect() {
            finish()
        }
    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_camera_preview
    }

    override fun initVariableId(): Int {
        return 0
    }

    private fun setImmersiveMode() {
        // Both branches hide the status and navigation bars and keep the screen on. From Android P
        // onward, layout also extends into the cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Extend content into the display cutout on the short edges
            window.attributes = window.attributes.apply {
                layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            // 保持屏幕常亮（可选）
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // 设置系统UI可见性
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN or
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
    }

    private fun hideControls() {
        // The content tap handler checks flTitle's visibility to decide whether to show or hide,
        // so both views must change together.
        binding.llActions.visibility = View.GONE
        binding.flTitle.visibility = View.GONE
    }

    private fun isLandscape(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty string, which also skips the audio restore in onDestroy.
        mirrorIp = intent.getStringExtra("mirrorIp") ?: ""
        audioCastMode = intent.getIntExtra("audioCastMode", 0)
        audioCastOpen = intent.getBooleanExtra("audioCastOpen", false)
        viewDistance = intent.getIntExtra("viewDistance", 0)
        Log.d(
            "CameraPreviewActivity",
            "mirrorIp: $mirrorIp audioCastMode: $audioCastMode audioCastOpen: $audioCastOpen"
        )
        // Hide the status bar.
        setImmersiveMode()
        actionBar?.hide()
        // The result arrives asynchronously: a grant starts the camera with the current selector
        // and beauty flag, and a denial closes the screen.
        cameraPermissionDisposable =
            RxPermissions(this).request(Manifest.permission.CAMERA)
                .subscribe { granted ->
                    if (granted) { // Always true pre-M
                        // 启动相机预览
                        startCamera(cameraSelector, faceBeautyOn)

                    } else {
                        // Oups permission denied
                        finish()
                    }

                }
        // Portrait only. The bottom margin becomes the navigation bar height plus viewDistance;
        // for example, 48 px plus 100 gives 148 px.
        if (viewDistance > 0 && !isLandscape()) {
            val layoutParams = binding.llActions.layoutParams as FrameLayout.LayoutParams
            layoutParams.bottomMargin = DensityUtil.getNavigationBarHeight(this) + viewDistance
        }
        CastSenderManager.getInstance().addDeviceListener(deviceListener)
    }

    private fun startCamera(cameraSelector: CameraSelector, isBeauty: Boolean) {
        // Two futures are chained, the camera provider and then the extensions manager, and both
        // listeners run on the main executor. Lens switching and beauty toggles call this again,
        // and unbindAll drops the previous use cases before the new binding. Any exception is only
        // logged.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(applicationContext)

        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            val extensionsManagerFuture =
                ExtensionsManager.getInstanceAsync(applicationContext, cameraProvider)
            extensionsManagerFuture.addListener({
                try {
                    val extensionsManager = extensionsManagerFuture.get()
                    // Keeps only the newest frame with a queue depth of 1, so slow conversion
                    // drops frames instead of queuing them. The target is half the screen size;
                    // for example, a 1080x2400 screen gives 540x1200.
                    val imageAnalysis = ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .setImageQueueDepth(1)
                        .setTargetResolution(Size(getScreenWidth() / 2, getScreenHeight() / 2))
                        .setBackgroundExecutor(Dispatchers.Default.asExecutor())
                        .build()
                    // Checked against the selector passed in, so switching lenses can change which
                    // display path is used.
                    extensionAvailable =
                        extensionsManager.isExtensionAvailable(cameraSelector, ExtensionMode.FACE_RETOUCH)
                    binding.glView.visibility = if (extensionAvailable) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    binding.viewFinder.visibility = if (extensionAvailable) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    // Stays the plain selector unless the extension is available and beauty is on,
                    // so turning beauty off rebinds without retouching.
                    var faceBeautySelector = cameraSelector
                    // Add the face retouching effect
                    if (extensionAvailable) {
                        if (isBeauty) {
                            faceBeautySelector =
                                extensionsManager.getExtensionEnabledCameraSelector(
                                    cameraSelector,
                                    ExtensionMode.FACE_RETOUCH
                                )
                        }
                    } else {
                        // Frames are analysed only on the fallback path, running processFrame on
                        // Dispatchers.Default.
                        imageAnalysis.setAnalyzer(Dispatchers.Default.asExecutor()) { imageProxy ->
                            processFrame(imageProxy)
                        }

                    }
                    val preview = Preview.Builder().build()
                    preview.setSurfaceProvider(binding.viewFinder.surfaceProvider)

                    // Apply the selected camera and bind the use cases to the lifecycle.
                    cameraProvider.unbindAll()
                    // The extension path binds the preview plus an analysis use case with no
                    // analyzer. The fallback binds only analysis and shows frames through glView.
                    if (extensionAvailable) {
                        cameraProvider.bindToLifecycle(this, faceBeautySelector, preview, imageAnalysis)
                    } else {
                        cameraProvider.bindToLifecycle(this, faceBeautySelector, imageAnalysis)
                    }
                } catch (e: Exception) {
                    Log.e("CameraPreviewActivity", "startCamera failed", e)
                }
            }, ContextCompat.getMainExecutor(this))
        }, ContextCompat.getMainExecutor(this))
    }

    override fun initViewObservable() {
        super.initViewObservable()
        binding.viewFinder.implementationMode = PreviewView.ImplementationMode.COMPATIBLE
        // FILL_CENTER scales the preview to cover the view and crops the overflow.
        binding.viewFinder.setScaleType(PreviewView.ScaleType.FILL_CENTER)
        // Audio stays off on entry; the microphone button turns it on and onDestroy restores the
        // caller's values.
        CastSenderManager.getInstance().setAudioMode2(0)
        CastSenderManager.getInstance().enableAudio2(false)
        binding.ivMirror.setOnClickListener {
            if (extensionAvailable) {
                // Negating scaleX flips the PreviewView horizontally, 1 to -1 and back again.
                binding.viewFinder.scaleX = binding.viewFinder.scaleX * -1
            } else {
                renderer.setMirrored(!renderer.isMirrored())
            }
        }
        // The first auto-hide is scheduled 3 seconds after setup.
        handler.postDelayed(hideControlsRunnable, 3000L)
        binding.ivBeauty.setOnClickListener {
            faceBeautyOn = !faceBeautyOn
            // With the extension the camera is rebound with or without retouch. Otherwise only the
            // renderer's levels change: on gives 20 and 100, which differ from the initial 10 and
            // 80.
            if (extensionAvailable) {
                Log.d("CameraActivity", "supportFaceBeauty openFaceBeauty : $faceBeautyOn")
                startCamera(cameraSelector, faceBeautyOn)
            } else {
                Log.d("CameraActivity", "unSupportFaceBeauty openFaceBeauty: $faceBeautyOn")
                renderer.setSmoothLevel(if (faceBeautyOn) 20.0f else 0.0f)
                renderer.setWhiteLevel(if (faceBeautyOn) 100.0f else 0.0f)
            }
            binding.ivBeauty.setImageResource(if (faceBeautyOn) R.drawable.ic_beauty else R.drawable.ic_beauty_close)
        }
        binding.ivSwitch.setOnClickListener {
            // Compares against DEFAULT_FRONT_CAMERA, so any other selector switches to front, then
            // the camera is rebound.
            cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA) {
                CameraSelector.DEFAULT_BACK_CAMERA
            } else {
                CameraSelector.DEFAULT_FRONT_CAMERA
            }
            startCamera(cameraSelector, faceBeautyOn)
        }
        binding.llDisconnect.setOnClickListener {
            // Stops mirroring to the IP from the intent before closing.
            CastSenderManager.getInstance().stopMirror2(mirrorIp)
            finish()
        }

        binding.llAudio.setOnClickListener {
            // When audio is off and the permission is missing, the result keeps the current value
            // (false). A later grant turns audio on inside the callback. With permission already
            // held, audio turns on; when it is already on, it turns off.
            audioEnabled = if (!audioEnabled) { // 未开启
                if (PermissionsChecker.lacksPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    // After one request has been made, later clicks without the permission show
                    // the explanation dialog instead of asking again.
                    if (SettingManager.getInstance().isPermissionRecord) {
                        NoPermissionDialog.newInstance(
                            getString(R.string.key_permission_record_title),
                            getString(R.string.key_permission_record_sub_title)
                        ).show(supportFragmentManager, "record")
                    } else {
                        RxPermissions(this).request(Manifest.permission.RECORD_AUDIO)
                            .subscribe { granted ->
                                if (granted) { // Always true pre-M
                                    audioEnabled = true
                                    CastSenderManager.getInstance().enableAudio2(true)
                                    binding.ivAudio.setImageResource(R.drawable.ic_audio_open)
                                    binding.tvAudio.text = getString(R.string.key_microphone)
                                }

                            }

                    }
                    // Set on both branches, so the next click while still lacking the permission
                    // goes to the dialog.
                    SettingManager.getInstance().isPermissionRecord = true
                    audioEnabled
                } else {
                    true
                }
            } else { // 已开启
                false
            }
            // The result of the branch above is applied to CastSenderManager, the icon and the
            // label in one place.
            CastSenderManager.getInstance().enableAudio2(audioEnabled)
            binding.ivAudio.setImageResource(if (audioEnabled) R.drawable.ic_audio_open else R.drawable.ic_audio_close)
            binding.tvAudio.text =
                getString(if (audioEnabled) R.string.key_microphone else R.string.key_mute)
        }
        binding.llScreen.setOnClickListener {
            finish()
        }
        binding.flContent.setOnClickListener {
            // Any pending hide is cancelled first, so a fresh 3-second timer starts only when the
            // bars are shown.
            handler.removeCallbacks(hideControlsRunnable)

            if (binding.flTitle.visibility == View.VISIBLE) {
                hideControls()
            } else {
                binding.flTitle.visibility = View.VISIBLE
                binding.llActions.visibility = View.VISIBLE
                handler.postDelayed(hideControlsRunnable, 3000L)
            }

        }

            // Attaches the renderer to glView; the initial beauty levels here are 10 and 80 while
            // beauty is on.
            binding.glView.setShapeRender(renderer)
            renderer.setSmoothLevel(if (faceBeautyOn) 10.0f else 0.0f)
            renderer.setWhiteLevel(if (faceBeautyOn) 80.0f else 0.0f)

    }

    /**
     * Runs on the analysis executor. Supported formats are copied into a CameraFrame that also
     * carries the ImageProxy, which is not closed here. Any other format is closed and dropped.
     */
    private fun processFrame(imageProxy: ImageProxy) {
        val timestampNs = SystemClock.uptimeMillis()
        val frame = when (imageProxy.format) {
            android.graphics.PixelFormat.RGBA_8888 -> {
                val width = imageProxy.width
                val height = imageProxy.height
                // Four bytes per pixel; for example, 540x1200 gives 2,592,000 bytes, allocated for
                // every frame.
                val data = ByteArray(width * height * 4)
                imageProxy.copyImageToBuffer(data)
                CameraFrame(
                    data = data,
                    width = width,
                    height = height,
                    rotation = imageProxy.imageInfo.rotationDegrees,
                    pixelFormat = PixelFormat.RGBA,
                    imageProxy = imageProxy,
                    timestampNs = timestampNs
                )

            }

            ImageFormat.YUV_420_888 -> {
                // 转换为NV21字节数组
                val data = imageToNv21(imageProxy)
                // The frame size comes from the crop rectangle rather than the full image size.
                val width = imageProxy.cropRect.width()
                val height = imageProxy.cropRect.height()
                CameraFrame(
                    data = data,
                    width = width,
                    height = height,
                    rotation = imageProxy.imageInfo.rotationDegrees,
                    pixelFormat = PixelFormat.NV21,
                    imageProxy = imageProxy,
                    timestampNs = timestampNs
                )
            }

            else -> {
                imageProxy.close()
                return
            }
        }
        Log.d(
            "CameraActivity",
            "imageProxy width: ${imageProxy.width} height: ${imageProxy.height}"
        )

        renderer.updateFrame(frame)
    }

    override fun onDestroy() {
        Log.d(
            "CameraPreviewActivity",
            "mirrorIp: $mirrorIp audioCastMode: $audioCastMode audioCastOpen: $audioCastOpen"
        )
        // The audio restore runs only for a session started with a mirror IP.
        if (mirrorIp.isNotEmpty()) {
            CastSenderManager.getInstance().setAudioMode2(audioCastMode)
            CastSenderManager.getInstance().enableAudio2(audioCastOpen)
        }
        // Guards the case where onCreate did not reach the permission request.
        if (::cameraPermissionDisposable.isInitialized) {
            cameraPermissionDisposable.dispose()
        }
        CastSenderManager.getInstance().removeDeviceListener(deviceListener)

        super.onDestroy()

    }
}
