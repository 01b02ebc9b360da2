/*
 * Root folder names, each ending in a slash, prefixed to storage upload paths.
 */
package app.feedback;

public interface StoragePaths {
    String bugPreviewPath = "bug_preview_ratio/";
    String userFeedbackPath = "user_feedback/";
    String userRequestPath = "user_frame_request/";
}
