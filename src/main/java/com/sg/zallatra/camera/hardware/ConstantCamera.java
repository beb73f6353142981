package com.sg.zallatra.camera.hardware;

/**
 * Base of the camera class chain.
 */
abstract class ConstantCamera {
}
