package com.mitalio.engine.thread;

import com.mitalio.engine.EngineActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Queues actions and hands each one to execAction. Actions pushed while paused are held and
 * replayed in push order on the next onResume.
 */
public abstract class SafeUICallGL {
	private List<Action> _queue = Collections.synchronizedList(new ArrayList<Action>());
	private boolean _allow = false;
	
	protected SafeUICallGL() {
		super();
	}

	public void pushAction(byte type, String message) {
		Action action = new Action(type, message);
		_queue.add(action);
		
		// While paused, the action only waits in the queue. While allowed, every push posts its
		// own flush to the GL thread, so a flush may find that an earlier one already drained the
		// queue.
		if(_allow) {
			EngineActivity.singleton().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					flushActions();
				}
			});
		}
	}
	
	abstract protected void execAction(byte type, String message);

	public void onResume() {
		_allow = true;
		
		// This flush runs on the thread calling onResume, not the GL thread.
		if(!_queue.isEmpty()) {
			flushActions();
		}
	}
	
	public void onPause() {
		_allow = false;
	}
	
	private void flushActions() {
		// The size check and the remove share the list lock, so a flush running at the same time
		// cannot empty the queue between them. An empty queue goes to the else branch and copies
		// nothing. The snapshot lets execAction run outside the list lock, so actions pushed
		// meanwhile wait for the next flush.
		Action single = null;
		synchronized(_queue) {
			if(_queue.size() == 1) {
				single = _queue.remove(0);
			}
		}
		if(single != null) {
			execAction(single._type, single._message);
		} else {
			List<Action> actions = new ArrayList<Action>();
			
			synchronized(_queue) {
				actions.addAll(_queue);
				_queue.clear();
			}
			
			for(Action action : actions) {
				execAction(action._type, action._message);
			}
		}
	}
	
	private class Action {
		private byte _type;
		private String _message;
		
		public Action(byte type, String message) {
			_type = type;
			_message = message;
		}
	}
}
