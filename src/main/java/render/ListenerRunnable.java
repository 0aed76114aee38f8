/*
 * Posted by ExecuteTaskRunnable to call its listener on the handler's thread: index 0 calls
 * onStart and any other index calls onNext. owner.listener must be non-null.
 */
package render;

public final  class ListenerRunnable implements Runnable {

    public final int index;
    public final ExecuteTaskRunnable owner;

    public ListenerRunnable(ExecuteTaskRunnable owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (index){
            case 0:
                  owner.listener.onStart();
                  break;
            default:
                  owner.listener.onNext();
                  break;
        }
    }
}
