/*
 * One page of the dub category pager: it shows one category's videos in a two-column grid and
 * opens DubInfoActivity on a tap. setData stores the category id and page position in the
 * arguments. initialized restores them and asks the presenter for the list. updataDubList replaces
 * mVideoList, which the adapter shares, and then refreshes the grid.
 */
package student.user.fragments

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import lib.student.base.mvp.BaseStudentFragment
import lib.student.beans.dub.DubVideoItem
import lib.student.beans.dub.DubVideoList

import student.user.R
import student.user.activities.DubInfoActivity
import student.user.adapters.DubMainAdapter
import student.user.adapters.SpaceItemDecoration
import student.user.ententes.DubListEntente
import student.user.presenters.DubListPresenter

/**
 * 配音分类页：一个分类的视频列表，点击进入视频详情
 */
class DubFragment : BaseStudentFragment<DubListEntente.IView, DubListPresenter>(), DubListEntente.IView,
        DubMainAdapter.OnItemClickLitener {

    private var mTypeId = 0
    private var mPosition = 0
    private val mVideoList = ArrayList<DubVideoItem>()

    /**
     * Writing into the arguments keeps the values across fragment recreation. It must run before
     * initialized, which reads them to start the request.
     */
    fun setData(typeId: Int, position: Int) {
        mTypeId = typeId
        mPosition = position
        val args = arguments ?: Bundle()
        args.putInt("typeId", typeId)
        args.putInt("position", position)
        // Existing arguments are reused, so any other keys in them stay.
        if (arguments == null) arguments = args
    }

    override fun getLayoutID() = R.layout.fragment_dub

    override fun setupViews(view: View) {
        val rlv = view.findViewById<RecyclerView>(R.id.rlv_dub_main)
        rlv.addItemDecoration(SpaceItemDecoration(0, 10))
        rlv.layoutManager = GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
        // The adapter holds mVideoList itself, so updataDubList only needs to change the list and
        // notify.
        val adapter = DubMainAdapter(mVideoList, mContext!!)
        adapter.setOnItemClickLitener(this)
        rlv.adapter = adapter
    }

    override fun initialized() {
        arguments?.let {
            // Falls back to the current field values when a key is missing.
            mTypeId = it.getInt("typeId", mTypeId)
            mPosition = it.getInt("position", mPosition)
        }
        mPresenter = DubListPresenter(this)
        mPresenter.getDubList(mTypeId)
    }

    override fun updataDubList(data: DubVideoList) {
        mVideoList.clear()
        mVideoList.addAll(data.videoList)
        // If the view no longer exists, the list is still updated but no refresh happens.
        view?.findViewById<RecyclerView>(R.id.rlv_dub_main)?.adapter?.notifyDataSetChanged()
    }

    override fun updataFailed(msg: String) {
        toast(msg)
    }

    override fun onItemClick(view: View?, position: Int) {
        val bundle = Bundle()
        // The category id goes under ENTER_TEXT, and the video id and cover image go under their
        // own keys.
        bundle.putInt("ENTER_TEXT", mTypeId)
        bundle.putInt("videoId", mVideoList[position].videoId)
        bundle.putString("videoImg", mVideoList[position].coverImg)
        toActivity(DubInfoActivity::class.java, bundle)
    }
}
