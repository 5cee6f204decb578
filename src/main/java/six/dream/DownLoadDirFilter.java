/*
 * A FileFilter made for DownLoadManagerActivity. When passed to a listing call such as
 * File.listFiles, it lets subdirectories through and drops plain files.
 */
package six.dream;

import java.io.File;
import java.io.FileFilter;

class DownLoadDirFilter implements FileFilter {

	final DownLoadManagerActivity owner;

	DownLoadDirFilter(DownLoadManagerActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean accept(File pathname) {
		// Only folders are listed, since the move dialog browses for a target folder.
		return pathname.isDirectory();
	}

}
