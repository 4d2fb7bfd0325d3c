package com.live

import com.gj.basemodule.model.LiveBeautyEffect

/**
 * Event carrying the selected effect whose file is no longer on disk, so the sticker is cleared.
 */
class SelectCleanTieZhiEvent(val effect: LiveBeautyEffect)
