package kr.co.eltador.satphone.dto;

/**
 * One call-log row as CCalllogDBAdapter stores it and the call-log lists show it.
 * type: 0 outgoing, 1 incoming, 2 missed. date is "y/m/d", duration the clock time of the call
 * ("a hh:mm"), fulltime the call length ("mm:ss"), utcTime the local time read back from the
 * utc_fulltime column ("yyyyMMddHHmmss"), count the number of calls grouped into the row.
 */
public class CCall_logDTO {
	private int index;
	private String name;
	private String number;
	private String date;
	private String fulltime;
	private String utcTime;
	private String duration;
	private int type;
	private int location;
	private int isconnection;
	private String count;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getFulltime() {
		return fulltime;
	}

	public void setFulltime(String fulltime) {
		this.fulltime = fulltime;
	}

	public String getUtcTime() {
		return utcTime;
	}

	public void setUtcTime(String utcTime) {
		this.utcTime = utcTime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLocation() {
		return location;
	}

	public void setLocation(int location) {
		this.location = location;
	}

	public int getIsconnection() {
		return isconnection;
	}

	public void setIsconnection(int isconnection) {
		this.isconnection = isconnection;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
