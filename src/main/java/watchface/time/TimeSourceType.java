/*
 * Keys TimeManager's two shared sources, the live TIME and the fixed PREVIEW_TIME.
 */
package watchface.time;

public enum TimeSourceType {
    TIME,
    PREVIEW_TIME
}
