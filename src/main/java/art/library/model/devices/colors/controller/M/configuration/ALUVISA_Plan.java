/*
 * A plan tied to a structure number, holding phases and links between phase numbers. updatePhase
 * renumbers one phase, and resets its colours from a stable phase, in every plan that shares the
 * structure.
 */
package art.library.model.devices.colors.controller.M.configuration;

import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import java.util.ArrayList;
import java.util.List;

public class ALUVISA_Plan
{
	public int structure;
	public List<ALUVISA_Phase> lPhase = new ArrayList<>();
	public List<ALUVISA_Link> lLink = new ArrayList<>();

	public ALUVISA_Phase getPhase(int number)
	{
		return lPhase.stream().filter(p -> p.number == number).findFirst().orElse(null);
	}

	public ALUVISA_Link getLink(int source, int destination)
	{
		return lLink.stream().filter(l -> l.source == source && l.destination == destination).findFirst().orElse(null);
	}

	public void updatePhase(M_SubcontrollerConfiguration subcontroller, int previousNumber, int newNumber)
	{
		M_Phase stable = subcontroller.getPhaseStable("" + newNumber);
		// Nothing changes unless this plan holds previousNumber and the subcontroller has a stable
		// phase numbered newNumber.
		if (getPhase(previousNumber) == null || stable == null)
		{
			return;
		}
		// The plans of this structure keep the same phases
		for (ALUVISA_Plan plan : subcontroller.listPlan)
		{
			if (plan != this && plan.structure == structure)
			{
				plan.replacePhase(subcontroller, stable, previousNumber, newNumber);
			}
		}
		// This plan is handled separately, so it is updated even when it is not in listPlan, and
		// never twice.
		replacePhase(subcontroller, stable, previousNumber, newNumber);
	}

	private void replacePhase(M_SubcontrollerConfiguration subcontroller, M_Phase stable, int previousNumber, int newNumber)
	{
		// Only the first phase with that number is changed, and plans without it are left as they
		// are.
		ALUVISA_Phase phase = getPhase(previousNumber);
		if (phase == null)
		{
			return;
		}
		// Colours follow the subcontroller's traffic group order
		List<ALUVISA_Color> lColor = new ArrayList<>();
		for (int i = 0; i < subcontroller.ltrafficGroup.size(); i++)
		{
			ALUVISA_Color color = new ALUVISA_Color();
			color.group = subcontroller.ltrafficGroup.get(i);
			// stable.lcolor needs at least one entry per traffic group; groups [5, 7] with colours
			// [1, 3] give 5:1 and 7:3.
			color.color = stable.lcolor.get(i);
			lColor.add(color);
		}
		phase.number = newNumber;
		phase.lColor = lColor;
		// Both link ends are renumbered, so when 3 becomes 6, a link from 2 to 3 becomes 2 to 6.
		for (ALUVISA_Link link : lLink)
		{
			if (link.source == previousNumber)
			{
				link.source = newNumber;
			}
			if (link.destination == previousNumber)
			{
				link.destination = newNumber;
			}
		}
	}
}
