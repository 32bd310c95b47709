package com.tallara.feedback.v2;

import com.tallara.feedback.FeedBackAct;

/**
 * The new version of the page screen; it shows the pages the same way.
 */
public class FeedBackActNew extends FeedBackAct {
}
