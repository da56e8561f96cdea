/*
 * Configuration of one subcontroller: the traffic groups it drives, plus its phases, structures,
 * plans, emergencies and intergreen tables. Traffic group lookups go up to the owning
 * M_ControllerConfiguration through a back-link that Serialization.fromJSON restores. updatePhases
 * and updateIntergreens resize the two phase lists, and each phase they add gets one colour per
 * traffic group.
 */
package art.library.model.devices.colors.controller.M;

import art.library.model.devices.colors.controller.M.configuration.ALUVISA_ConflictiveTransition;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Emergency;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Plan;
import art.library.model.devices.colors.controller.M.configuration.M_ActionOnDemand;
import art.library.model.devices.colors.controller.M.configuration.M_Emergency;
import art.library.model.devices.colors.controller.M.configuration.M_Intergreen;
import art.library.model.devices.colors.controller.M.configuration.M_IntergreenToTimeTable;
import art.library.model.devices.colors.controller.M.configuration.M_IntergreensPositionTimes;
import art.library.model.devices.colors.controller.M.configuration.M_Phase;
import art.library.model.devices.colors.controller.M.configuration.M_SpareTimes;
import art.library.model.devices.colors.controller.M.configuration.M_Structure;
import art.library.model.devices.colors.controller.M.configuration.M_TrafficGroup;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class M_SubcontrollerConfiguration
{
	/**
	 * Traffic group numbers; position i of a phase's lcolor belongs to the group at position i
	 * here, and update and ALUVISA_Plan.replacePhase both rely on that order.
	 */
	public List<Integer> ltrafficGroup = new ArrayList<>();
	public List<M_Phase> lphaseStable = new ArrayList<>(), lintergreenPhase = new ArrayList<>();
	public List<M_Structure> lstructure = new ArrayList<>();
	public List<ALUVISA_Plan> listStructure = new ArrayList<>(), listPlan = new ArrayList<>();
	public List<M_ActionOnDemand> laction = new ArrayList<>();
	public List<M_Emergency> lemergency = new ArrayList<>();
	public List<ALUVISA_Emergency> listEmergency = new ArrayList<>();
	public List<M_SpareTimes> lspareTime = new ArrayList<>();
	public List<M_IntergreensPositionTimes> lintergreenPositionTimes = new ArrayList<>();
	public List<M_Intergreen> lintergreenPositions = new ArrayList<>();
	public List<M_IntergreenToTimeTable> lintergreenToTimeTable = new ArrayList<>();
	public List<ALUVISA_ConflictiveTransition> listConflictiveTransition = new ArrayList<>();
	/**
	 * Gson skips this field because it is transient; it stays null until Serialization.fromJSON or
	 * the caller sets it, and getTrafficGroup needs it.
	 */
	public transient M_ControllerConfiguration controllerConfiguration;

	public M_TrafficGroup getTrafficGroup(int number)
	{
		return controllerConfiguration.getTrafficGroup(number);
	}

	public String[] getPhasesStablesNames()
	{
		return lphaseStable.stream().map(M_Phase::toString).toArray(String[]::new);
	}

	public M_Phase getPhaseStable(String name)
	{
		// Matches the number as text, so "3" finds phase 3; returns the first match, or null.
		return lphaseStable.stream().filter(p -> p.toString().equals(name)).findFirst().orElse(null);
	}

	public void updatePhases(int count)
	{
		update(lphaseStable, count);
	}

	public void updateIntergreens(int count)
	{
		update(lintergreenPhase, count);
	}

	public ALUVISA_Plan getFirstAluvisaPlanFromStructure(int structure)
	{
		// Returns the first plan in listPlan order with that structure, or null.
		return listPlan.stream().filter(p -> p.structure == structure).findFirst().orElse(null);
	}

	// Drops phases from the end, or appends all-red phases numbered with the lowest free number
	private void update(List<M_Phase> list, int count)
	{
		while (list.size() > count)
		{
			// Shrinking drops phases from the end, and a count of 0 or less empties the list.
			list.remove(list.size() - 1);
		}
		while (list.size() < count)
		{
			M_Phase phase = new M_Phase();
			do
			{
				// Numbers start at 1 because a new phase starts at 0; with 1, 2 and 4 taken,
				// growing by two adds 3 and then 5.
				phase.number++;
			}
			while (list.stream().anyMatch(p -> p.number == phase.number));
			phase.lcolor.addAll(Collections.nCopies(ltrafficGroup.size(), 3));
			list.add(phase);
		}
	}
}
