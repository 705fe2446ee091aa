/*
 * Callbacks through which GameDetailPresenter reports loaded games, an empty result, load failures
 * and submission outcomes to GameDetailActivity.
 */
package student.ai.teacher.game.detail

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

import student.ai.teacher.game.GameContent

interface GameDetailView : BaseView {

    fun showGameList(gameList: List<GameContent>)

    fun loadGameFailed(ex: ApiException)

    fun empty()

    fun submitSuccess()

    fun submitFailed(ex: ApiException)
}
