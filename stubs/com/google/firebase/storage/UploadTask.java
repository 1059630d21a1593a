package com.google.firebase.storage;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;

/**
 * Stands in for the Firebase Storage upload task. The copy is already done when the task is made,
 * so it is a finished task whose listeners run on the main thread.
 */
public class UploadTask {

	private final Task<TaskSnapshot>	m_objTask;

	UploadTask(File objStored) {
		m_objTask = Tasks.forResult(new TaskSnapshot());
	}

	UploadTask(Exception objError) {
		m_objTask = Tasks.forException(objError);
	}

	public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> objListener) {
		m_objTask.addOnSuccessListener(objListener);
		return this;
	}

	/** The state of a finished upload; callers only wait for it. */
	public static class TaskSnapshot {

		/**
		 * Holds nothing, while Firebase's snapshot also reports bytes and metadata.
		 */
		TaskSnapshot() {
		}
	}
}
