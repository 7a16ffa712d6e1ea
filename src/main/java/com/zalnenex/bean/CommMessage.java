/*
 * Mutable holder for one message: header values (type, source, sequence, destination, and an ID
 * with separate high and low parts) plus a parameter byte array with its length, read and written
 * through plain getters and setters with no checks.
 */
package com.zalnenex.bean;

public class CommMessage {
	/* MESSAGE HEADER */
	private int type; /* 消息类型 */
	private int src; /* 消息源地址 */
	private int seq; /* 帧序列号 */
	private int dst; /* 目的地址 */
	/**
	 * id, idH and idL are stored independently; setting one never updates the others, so callers
	 * must keep them consistent.
	 */
	private int id; /* 消息ID */
	private int idH; /* 消息IDH */
	private int idL; /* 消息IDL */
	/**
	 * paramLen is a separate field, not derived from param, so it can disagree with param.length
	 * unless the caller sets both.
	 */
	private int paramLen; /* 消息参数长度 */
	private byte[] param;/* 消息参数 */

	public int GetType() {
		return type;
	}

	public void SetType(int type) {
		this.type = type;
	}

	public int GetSrc() {
		return src;
	}

	public void SetSrc(int src) {
		this.src = src;
	}

	public int GetSeq() {
		return seq;
	}

	public void SetSeq(int seq) {
		this.seq = seq;
	}

	public int GetDst() {
		return dst;
	}

	public void SetDst(int dst) {
		this.dst = dst;
	}

	public int GetId() {
		return id;
	}

	public void SetId(int id) {
		this.id = id;
	}

	public int GetIdH() {
		return idH;
	}

	public void SetIdH(int idH) {
		this.idH = idH;
	}

	public int GetIdL() {
		return idL;
	}

	public void SetIdL(int idL) {
		this.idL = idL;
	}

	public int GetParamLen() {
		return paramLen;
	}

	public void SetParamLen(int paramLen) {
		this.paramLen = paramLen;
	}

	public byte[] GetParam() {
		return param;
	}

	/**
	 * Keeps the caller's array reference, so later writes to that array show through GetParam.
	 */
	public void SetParam(byte[] param) {
		this.param = param;
	}
}
