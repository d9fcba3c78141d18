/*
 * Contract for a persistent object that owns a set of Schedule entities; the set is read whole,
 * changed one schedule at a time, or emptied at once.
 */
package com.zalmeto.eda.framework.operational.security.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.model.persistence.IPersistentObject;
import com.zalmeto.eda.framework.security.model.internal.Schedule;

import java.util.Set;

/**
 * Security model components interface used for container of schedules.
 */
@ProviderType
public interface IScheduleContainer extends IPersistentObject
{
	public Set<Schedule> getSchedules();

	public boolean addSchedule( Schedule schedule );

	public boolean removeSchedule( Schedule schedule );

	public void clearSchedules();
}
