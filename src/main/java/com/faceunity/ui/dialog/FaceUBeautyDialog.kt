/*
 * Shows a bottom-anchored, undimmed dialog that hosts a FaceUBeautyContainerFragment inside
 * containerBeauty. The renderer, the isSocial flag and the effect list are stored on the dialog
 * and pushed into the child in onCreateView, so setFaceURender and isSocial must be set before the
 * view is created. Lists given later are forwarded at once when the child exists. onStart then
 * fits the window to full width at the bottom.
 */
package com.faceunity.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.faceunity.OnFUControlListener
import com.faceunity.R
import com.faceunity.fragment.FaceUBeautyContainerFragment
import com.gj.basemodule.model.LiveBeautyEffect

class FaceUBeautyDialog : DialogFragment() {

    /**
     * Only handed to the child in onCreateView, so a later setFaceURender call does not reach an
     * existing child.
     */
    private var render: OnFUControlListener? = null

    private var beautyContainerFragment: FaceUBeautyContainerFragment? = null

    var isSocial: Boolean = false

    /** The list last given, handed to the container when it is created (the list may come first). */
    private var effects: List<LiveBeautyEffect>? = null

    /**
     * 更新滤镜列表全集数据
     *
     * @param effects LiveBeautyEffect列表
     */
    fun updateBeautyEffect(effects: List<LiveBeautyEffect>) {
        // Kept until onCreateView has created the container fragment.
        this.effects = effects
        beautyContainerFragment?.updateBeautyEffect(effects)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_live_faceu_beauty, container, false)
        // Reuses a child the fragment manager already holds for this container, so recreating the
        // view does not add a second one.
        beautyContainerFragment = childFragmentManager.findFragmentById(R.id.containerBeauty) as FaceUBeautyContainerFragment?
        if (beautyContainerFragment == null) {
            // The add is committed asynchronously, but the instance is kept here, so the setters
            // below reach it before it attaches.
            beautyContainerFragment = FaceUBeautyContainerFragment.newInstance()
            // Add the fragment to the beauty container
            addFragmentToActivity(childFragmentManager, beautyContainerFragment!!,
                    R.id.containerBeauty)
        }
        beautyContainerFragment!!.setFaceURender(render)
        beautyContainerFragment!!.setSocial(isSocial)
        // Null when no list has been given yet, in which case nothing is passed.
        effects?.let { beautyContainerFragment!!.updateBeautyEffect(it) }
        return view
    }

    private fun addFragmentToActivity(fragmentManager: FragmentManager, fragment: Fragment, frameId: Int) {
        val transaction = fragmentManager.beginTransaction()
        transaction.add(frameId, fragment)
        transaction.commit()
    }

    /**
     * 设置FaceU美颜对象
     */
    fun setFaceURender(faceURender: OnFUControlListener?) {
        render = faceURender
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置Dialog样式为自定义的主题样式
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FaceUBottomDialogTheme)
    }

    override fun onStart() {
        super.onStart()
        // 弹出式Dialog的初始化设置
        initDialogUI()
    }

    private fun initDialogUI() {
        val window = dialog!!.window!!
        // 将Dialog放在底部
        window.setGravity(Gravity.BOTTOM)
        // activity的背景不变深
        window.setDimAmount(0.0F)

        // Zero decor padding with MATCH_PARENT width lets the panel reach both screen edges.
        window.decorView.setPadding(0, 0, 0, 0)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun isShown(): Boolean {
        // False before the dialog exists or once it is dismissed.
        return dialog != null && dialog!!.isShowing
    }

    companion object {

        @JvmStatic
        fun newInstance(): FaceUBeautyDialog {
            return FaceUBeautyDialog()
        }
    }
}
