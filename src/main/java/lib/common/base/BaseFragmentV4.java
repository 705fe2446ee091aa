package lib.common.base;

/**
 * The support-v4 fragment base; with androidx both variants share one Fragment class, so it keeps
 * the BaseFragment contract.
 */
public abstract class BaseFragmentV4 extends BaseFragment {
}
