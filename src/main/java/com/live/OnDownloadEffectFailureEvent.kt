/*
 * Event reporting that downloading the effect at a list position failed.
 */
package com.live

import com.gj.basemodule.model.LiveBeautyEffect

class OnDownloadEffectFailureEvent(val effect: LiveBeautyEffect, val position: Int)
