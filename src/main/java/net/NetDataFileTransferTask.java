/*
 * Lists the file blocks to transfer, with a block size and a data key. toBytes packs all block
 * indexes into one field of 4 bytes each, followed by a 4-byte block size field and a 4-byte key
 * field. fromBytes splits the first field back into Task objects and then reads the other two.
 * getFileBlockIndexes flattens the task list into an int array in list order.
 */
package net;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * this retrieves the block indexes of a file to transfer, together with the block size and a data key
 */
public class NetDataFileTransferTask extends NetData {
	
	/**
	 * Wraps one block index; toBytes and getFileBlockIndexes read blockIndex directly.
	 */
	public class Task {
		int blockIndex;
		
		public Task(final int blockIndex) {
			this.blockIndex = blockIndex;
		}
		
	}
	
	/**
	 * Stays null after the single-id constructor until fromBytes succeeds.
	 */
	protected ArrayList<Task> mTasks;
	protected int mBlockSize, mDataKey;

	public NetDataFileTransferTask(final int id) {
		mID = id;
	}
	public NetDataFileTransferTask(final int id, final int unchangeBlockSizeFlag, final int dataKey, final int... blocks) {
		mID = id;
		
		mTasks = new ArrayList<NetDataFileTransferTask.Task>();
		
		for (int i : blocks) {
			Task task = new Task(i);
			mTasks.add(task);
		}
		mDataKey = dataKey;
		mBlockSize = unchangeBlockSizeFlag;
	}
	
	@Override
	public boolean fromBytes(byte[] buffer) {
		
		boolean ok = false;
		int[] offsets = checkBytes(buffer);
		
		if (offsets != null) {
			int position = 16 + offsets.length * 4;
			
			ArrayList<Task> blocks = new ArrayList<Task>();
			try {
				int c = 0;
				byte[] indexes = new byte[offsets[c]];
				System.arraycopy(buffer, position, indexes, 0, offsets[c]);
				
				// Bytes beyond a multiple of 4 are ignored: a 10-byte field yields 2 indexes.
				int blockIndexCount = offsets[0] / 4;
				byte[] b = new byte[4];
				for (int i = 0; i < blockIndexCount; ++i) {
					System.arraycopy(indexes, i * 4, b, 0, 4);
					Task task = new Task(Utils.byteArrayToInt(b));
					blocks.add(task);
				}
				
				position += offsets[c];
				c += 1;
				
				b = new byte[offsets[c]];
				System.arraycopy(buffer, position, b, 0, offsets[c]);
				mBlockSize = Utils.byteArrayToInt(b);
				
				position += offsets[c];

				b = new byte[offsets[++c]];
				System.arraycopy(buffer, position, b, 0, offsets[c]);
				mDataKey = Utils.byteArrayToInt(b);
				ok = true;
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				// On failure mTasks keeps its old list, though mBlockSize may already hold the new
				// value.
				return ok;
			}
			
			// Assigned only after all three fields have parsed.
			mTasks = blocks;
		}
		
		return ok;
	}
	
	public int getDataKey() {
		return mDataKey;
	}
	public int[] getFileBlockIndexes() {
		int[] blocks = new int[mTasks.size()];
		Iterator<Task> iterator = mTasks.iterator();
		int i = 0;
		while (iterator.hasNext()) {
			blocks[i++] = iterator.next().blockIndex;
		}
		
		return blocks;
	}
	public int getFileBlockSize() {
		return mBlockSize;
	}

	@Override
	public byte[] toBytes() {
		
		// Head, three length slots, 4 bytes per index, then size and key; 2 blocks give 44 bytes.
		byte[] buffer = new byte[16 + 4 + 4 + 4 + mTasks.size() * 4 + 4 + 4];
		writeHead(buffer, buffer.length, 3);
		int position = 16;
		
		int size = mTasks.size() * 4;
		
		System.arraycopy(Utils.intToByteArray(size), 0, buffer, position, 4);
		position += 4;
		
		size = 4;
		
		System.arraycopy(Utils.intToByteArray(size), 0, buffer, position, 4);
		position += 4;
		
		size = 4;
		System.arraycopy(Utils.intToByteArray(size), 0, buffer, position, 4);
		position += 4;
		
		for (Task task : mTasks) {
			System.arraycopy(Utils.intToByteArray(task.blockIndex), 0, buffer, position, 4);
			position += 4;
		}
		
		System.arraycopy(Utils.intToByteArray(mBlockSize), 0, buffer, position, 4);
		position += 4;
		
		System.arraycopy(Utils.intToByteArray(mDataKey), 0, buffer, position, 4);
		
		return buffer;
	}

}
