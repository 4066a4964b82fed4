package android.support.v4.content;

/**
 * Stand-in for the support library's LocalBroadcastManager: only its type is used here.
 */
public final class LocalBroadcastManager
{
}
