/*
 * Event reporting that the effect at a list position finished downloading.
 */
package com.live

import com.gj.basemodule.model.LiveBeautyEffect

class OnDownloadEffectSuccessEvent(val effect: LiveBeautyEffect, val position: Int)
