// Stand-in for the face SDK (com.junyufr): holds the camera a live check uses; release frees it.
package com.junyufr.sdk.live

import android.graphics.SurfaceTexture
import android.hardware.Camera

class LiveManager private constructor() {
    private var camera: Camera? = null

    /** Opens the front camera (else the first) with a preview running, ready to take a picture. */
    internal fun openCamera(): Camera {
        release()
        val info = Camera.CameraInfo()
        val id = (0 until Camera.getNumberOfCameras()).firstOrNull {
            Camera.getCameraInfo(it, info)
            info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
        } ?: 0
        return Camera.open(id).also {
            camera = it
            it.setPreviewTexture(SurfaceTexture(0))
            it.startPreview()
        }
    }

    fun release() {
        camera?.release()
        camera = null
    }

    companion object {
        private val instance = LiveManager()

        fun getInstance(): LiveManager = instance
    }
}
