/*
 * Delayed deep-link follow-up: when run, passes the login task's id, type and value to
 * AppUtil.updateDynamicLink.
 */
package kr.or.talterel.browser;

import kr.or.talterel.Util.AppUtil;

class DeepLinkDelayTask implements Runnable {
    final DeepLinkLoginTask task;

    DeepLinkDelayTask(DeepLinkLoginTask loginTask) {
        this.task = loginTask;
    }

    public void run() {
        AppUtil.updateDynamicLink(this.task.bridge.context, this.task.id, this.task.type, this.task.value);
    }
}
