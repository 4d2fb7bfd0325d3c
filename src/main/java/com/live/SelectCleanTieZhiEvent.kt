package com.live

import com.gj.basemodule.model.LiveBeautyEffect

/**
 * Event carrying the effect selected through this event.
 */
class SelectCleanTieZhiEvent(val effect: LiveBeautyEffect)
