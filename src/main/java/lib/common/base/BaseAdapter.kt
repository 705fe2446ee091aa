package lib.common.base

/**
 * The RecyclerView adapter base under its other name; both names are the same class.
 */
typealias BaseAdapter<D> = BaseRecyclerAdapter<D>
