/*
 * Follow-up that LoginAllTask schedules two seconds after passing a pending dynamic link to the
 * page; reports the id, type and value through updateDynamicLink.
 */
package kr.or.talterel.browser;

import kr.or.talterel.Util.AppUtil;

class DynamicLinkDelayTask implements Runnable {
    final LoginAllTask task;

    DynamicLinkDelayTask(LoginAllTask loginAllTask) {
        this.task = loginAllTask;
    }

    public void run() {
        AppUtil.updateDynamicLink(this.task.bridge.context, this.task.id, this.task.deepLinkType, this.task.deepLinkValue);
    }
}
