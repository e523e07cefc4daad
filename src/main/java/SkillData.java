/*
 * Describes one learnable skill and keeps the shared list of known skills, unique by id because
 * equals compares only the id. Command 107 rebuilds the list from a packet of entries, and 108
 * carries one skill; learn checks the cost and player values before queuing 108.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class SkillData implements PacketCodec {
	public byte skillId;
	public byte level;
	public byte slotX;
	public byte slotY;
	public short goldCost;
	public byte type; //类型
	public int requiredMoney;
	public String name;
	public String description; //描述
	public static byte defaultLevel;
	public static Vector all = new Vector();
	
	/**
	 * A requiredMoney of -1 means no further learning; checks run in this order, so only the first
	 * failure is shown.
	 */
	public final void learn() {
		if (requiredMoney == -1)
			GameCanvas.messageBox.addMessage("无法再学习！", 0xFF0000);
		else if (Character.tempO < requiredMoney)
			GameCanvas.messageBox.addMessage("游戏币不够！", 0xFF0000);
		else if (Character.tempN < 1)
			GameCanvas.messageBox.addMessage("修为不够！", 0xFF0000);
		else
			GameCanvas.commandQueue.queue(this, 108);
	}
	
	public final void write(int action, DataOutputStream output) throws Exception {
		if (action == 108) { // 学习技能
			output.writeByte(skillId);
		}
	}
	
	public final void read(int action, DataInputStream input) throws Exception {
		if (action == 107) { // 技能列表
			all.removeAllElements();

			// The count is one unsigned byte (0 to 255); each entry starts with its own action
			// byte, only 108 fills its fields, then two slot bytes follow.
			for (int k = 0, len = input.read(); k < len; k++) {
				SkillData skill;
				(skill = new SkillData()).read(input.read(), input);
				skill.slotX = input.readByte();
				skill.slotY = input.readByte();

				int i;
				// A later entry with the same id replaces the earlier one.
				if ((i = all.indexOf(skill)) != -1)
					all.setElementAt(skill, i);
				else
					all.addElement(skill);
			}
		} else if (action == 108) {
			skillId = input.readByte();
			// Kept one below the sent value: 3 arrives, 2 is stored.
			level = (byte) (input.readByte() - 1);
			goldCost = input.readShort();
			type = input.readByte();
			requiredMoney = input.readInt();
			name = GameCanvas.readString(input);
			
			description = GameCanvas.readString(input);
			int i;
			if ((i = all.indexOf(this)) == -1)
				all.addElement(this);
		}
	}
	
	/**
	 * The probe carries only the id, which is all equals compares; returns null when absent.
	 */
	public static SkillData findById(byte id) {
		int i;
		SkillData d;
		d = new SkillData();
		d.skillId = id; 
		if ((i = all.indexOf(d)) != -1)
			return (SkillData)all.elementAt(i);
		else 
		    return null;
	}
	
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if(o instanceof SkillData){
			if (((SkillData) o).skillId == this.skillId) {
				return true;
			}
			return false;
		}
		return false;
	}	

}
