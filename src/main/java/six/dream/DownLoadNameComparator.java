/*
 * Compares each object's lowercased text joined by '_' to its original text. Names equal apart
 * from case still get a fixed order: "a_A" is less than "a_a", so "A" comes before "a".
 */
package six.dream;

import java.util.Comparator;

class DownLoadNameComparator implements Comparator {

	final DownLoadManagerActivity owner;

	DownLoadNameComparator(DownLoadManagerActivity owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		String o1 = lhs.toString();
		String o2 = rhs.toString();
		return (o1.toLowerCase() + '_' + o1).compareTo(o2.toLowerCase() + '_'
				+ o2);
	}

}
