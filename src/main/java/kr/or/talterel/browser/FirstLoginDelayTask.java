/*
 * Follow-up that LoginAllTask schedules two seconds after a login whose loginCount result is 1;
 * passes the id, uuid and user id to updateFirstLogin.
 */
package kr.or.talterel.browser;

import kr.or.talterel.Util.AppUtil;

class FirstLoginDelayTask implements Runnable {
    final LoginAllTask task;

    FirstLoginDelayTask(LoginAllTask loginAllTask) {
        this.task = loginAllTask;
    }

    public void run() {
        AppUtil.updateFirstLogin(this.task.bridge.context, this.task.id, this.task.firstLoginUuid, this.task.firstLoginUserId);
    }
}
