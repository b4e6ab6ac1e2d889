package com.brarodex.sdk.action;

import java.util.Observable;
import java.util.Observer;

/**
 * 动作执行结果观察者
 * @see ActionObserver#update(Observable, Object)
 */
public abstract class ActionObserver implements Observer {

    /**
     * 根据Action执行结果分发到对应的回调
     *
     * @param observable the observable object.
     * @param data the data passed to the observers.
     */
	@Override
    public void update(Observable observable, Object data) {
        switch ((Integer) data) {
        case ActionSupport.SUCCESS:
            onSuccess();
            break;
        case ActionSupport.FAILURE:
            onFailure();
            break;
        case ActionSupport.ERROR:
            onError();
            break;
        }

    }

    /**
     * 当Action执行结果成功并且没有异常得时候调用
     */
    protected abstract void onSuccess();

    /**
     * 当Action执行结果时有业务异常得时候调用
     */
    protected abstract void onFailure();


    /**
     * 当Action执行结果时有系统异常得时候调用
     */
    protected abstract void onError();

}
