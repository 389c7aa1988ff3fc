package shop.payment;

/**
 * Marks screens on which SActivityBase.onResume offers no membership and schedules no ad.
 */
public interface ActivityCallbacks {
}
